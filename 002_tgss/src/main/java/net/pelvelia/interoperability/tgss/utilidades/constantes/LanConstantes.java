package net.pelvelia.interoperability.tgss.utilidades.constantes;

/**
 * Clase en la que se definen las constantes genéricas de peticiones a WS para TGSS
 *
 */
public class LanConstantes {


	public static final String VERSION = "1.0.0";

	/**
	 * Classpath resource name. Through LanConfig.getProperty, a failed read falls back to
	 * LanTGSSNisaeTest.properties.
	 */
	public static final String FICHERO_PROP_TGSS ="LanTGSSNisae.properties";

	/** El nombre de la aplicación para el logger */
	public static final String NOMBRE_APLICACION_LOGGER = "LanTGSSNisae";
	/** Constantes */
	public static final String ERROR_SERVICIO_NISAE = "--ERROR servicio NISAE; ";
	/**
	 * Error prefixes end in "; " so the detail text can be appended directly.
	 */
	public static final String ERROR_REMOTO_SERVICIO_NISAE = "--ERROR REMOTO servicio NISAE; ";
	/**
	 * Separator placed between message parts.
	 */
	public static final String FLECHA = "  -->";
	public static final String TGSS = "TGSS";

	/** Texto inicial de la lista de atributos que no han pasado la validación de campos obligatorios */
	public static final String LOS_SIGUIENTES_ATRIBUTOS = "Los siguientes atributos:";

	public static final String CONSENTIMIENTO_SI = "SI";
	public static final String CONSENTIMIENTO_LEY = "LEY";

	public static final String TIPODNI = "DNI";
	public static final String TIPOCIF = "CIF";
	public static final String TIPONIF = "NIF";
	public static final String TIPONIE = "NIE";
	public static final String TIPOPASAPORTE = "PASAPORTE";


	public static final String NIF_FUNCIONARIO_DEFECTO = "00000000T";
	public static final String NOMBRE_FUNCIONARIO_DEFECTO = "Funcionario Ejemplo Prueba";




}
