package net.pelvelia.interoperability.tgss.utilidades;

import net.pelvelia.interoperability.tgss.utilidades.constantes.LanConstantes;
import net.pelvelia.interoperability.tgss.utilidades.logger.LanLoggerFactory;

import org.apache.log4j.Logger;

/**
 * Clase donde se añaden utilidades genericas
 *
 */
public class Util {

	/** Objeto de log */
	protected static final Logger log = LanLoggerFactory.getLogger(LanConstantes.NOMBRE_APLICACION_LOGGER, Util.class);

	/**
	 * Metodo que recibe un Throwable y devuelve su texto, o una cadena vacia si es nulo
	 * @return mensaje Devuelve el mensaje
	 */
	public static String getComillasSiNull(Throwable cadena){
		// A null Throwable gives "": toString() throws, and the catch returns this initial value.
		String cadenaString = "";
		try{
			cadenaString = cadena.toString();
		}catch (Exception e) {
			return cadenaString;
		}

		return cadenaString;
	}

	/**
	 * True only for non-null text with at least one non-whitespace character, so "  " gives false.
	 */
	public static boolean vieneDato(String dato){
		boolean vieneDato = false;

		if(dato !=null && !"".equals(dato.trim())){
			vieneDato = true;
		}

		return vieneDato;
	}

	/**
	 * Appends nombre when valor is null or blank, and creates the list with the
	 * LOS_SIGUIENTES_ATRIBUTOS prefix on first use. Example: a missing "nif" gives "Los siguientes
	 * atributos:nif, ". Stays null if every value is present, so callers must keep the returned
	 * builder.
	 */
	public static StringBuilder compruebaNuloVacio(String valor,String nombre,StringBuilder atributosObligatorios){
		if (valor == null || valor.trim().equals("")){
			if(atributosObligatorios==null){
				atributosObligatorios= new StringBuilder(LanConstantes.LOS_SIGUIENTES_ATRIBUTOS);
			}
			atributosObligatorios.append(nombre + ", ");
		}
		return atributosObligatorios;
	}


}
