package net.pelvelia.interoperability.tgss.utilidades.logger;

import org.apache.log4j.Logger;

/**
 * Da a cada clase su logger de log4j bajo el nombre de la aplicacion, p. ej. "LanTGSSNisae" y
 * LanTGSSServicio dan "LanTGSSNisae.net.pelvelia.interoperability.tgss.servicios.LanTGSSServicio",
 * de modo que el nivel y los appenders de una aplicacion se configuran con su nombre.
 */
public final class LanLoggerFactory {

	private LanLoggerFactory() {
	}

	public static Logger getLogger(String aplicacion, Class<?> clase) {
		return Logger.getLogger(aplicacion + "." + clase.getName());
	}
}
