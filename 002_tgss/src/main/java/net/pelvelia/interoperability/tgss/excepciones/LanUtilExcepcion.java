package net.pelvelia.interoperability.tgss.excepciones;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.pelvelia.interoperability.tgss.utilidades.Util;

/**
 * Error de las utilidades (p. ej. LanConfig con CONF_002 cuando no localiza un fichero de
 * propiedades).
 */
public class LanUtilExcepcion extends LanExcepcion {

	private static final long serialVersionUID = 1L;

	public LanUtilExcepcion(String mensaje, String aplicacion, String codigo, Throwable causa, int tipo) {
		super(new LanErrorBean(Util.getComillasSiNull(causa), causa == null ? null : causa.getMessage(),
				causa == null ? null : escribirStackTrace(causa), aplicacion, codigo, mensaje, tipo), causa);
	}

	/**
	 * Devuelve la traza completa de la excepcion como texto, para escribirla en el log.
	 */
	public static String escribirStackTrace(Throwable excepcion) {
		StringWriter traza = new StringWriter();
		excepcion.printStackTrace(new PrintWriter(traza));
		return traza.toString();
	}
}
