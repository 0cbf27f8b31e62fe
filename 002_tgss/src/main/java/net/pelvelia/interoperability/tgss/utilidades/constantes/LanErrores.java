/*
 * Error code texts that are concatenated with a detail message. The property errors are the codes
 * LanConfig passes to LanUtilExcepcion.
 */
package net.pelvelia.interoperability.tgss.utilidades.constantes;

public class LanErrores {


	public static final String NISAE = " NISAE ";
	/** Códigos de error/mensaje de error específico de NISAE */
	public static final String NISAE_FALLO_GENERICO = "NISAE_001 - Fallo generico: ";
	/**
	 * Two of the NISAE texts begin with a space and two do not.
	 */
	public static final String NISAE_PARAMETRO_NO_VALIDO = " NISAE_002 - Parámetro no válido: ";
	public static final String NISAE_TIME_OUT = "NISAE_003 - Time out: ";
	public static final String NISAE_PARAMETRO_VACIO = " NISAE_004 - Parámetro nulo o vacio: ";



	/** Errores relacionados con las propiedades */
	public static final String CONF_CLASE_NO_ENCONTRADA = "CONF_001 - Clase no encontrada en el classloader de la aplicacion: ";
	/**
	 * Raised for a missing or unreadable file, and also when the fallback Test file fails.
	 */
	public static final String CONF_FICHERO_NO_ENCONTRADO = "CONF_002 - El fichero de propiedades no ha podido ser localizado: ";



}
