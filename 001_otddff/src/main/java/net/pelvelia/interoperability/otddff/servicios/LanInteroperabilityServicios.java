/*
 * Base class for the NISAE service clients. Its constructor loads endpoint, timeout, user and
 * password from LanOTDDFFNisae.properties into protected fields. Subclasses then call
 * prepararInvocacionServicio to apply those fields to a JAX-WS port before invoking it. The port
 * gets the configured endpoint address, a WebLogic WS-Security username-token credential list, and
 * request and connect timeouts. Configuration and preparation failures are reported as
 * LanNISAEExcepcion carrying a NISAE error code in an error bean.
 */
package net.pelvelia.interoperability.otddff.servicios;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.ws.BindingProvider;

import net.pelvelia.interoperability.tgss.excepciones.LanErrorBean;
import net.pelvelia.interoperability.tgss.excepciones.LanExcepcion;
import net.pelvelia.interoperability.tgss.excepciones.LanNISAEExcepcion;
import net.pelvelia.interoperability.tgss.excepciones.LanUtilExcepcion;
import net.pelvelia.interoperability.tgss.utilidades.Util;
import net.pelvelia.interoperability.tgss.utilidades.config.LanConfig;
import net.pelvelia.interoperability.tgss.utilidades.logger.LanLoggerFactory;

import org.apache.log4j.Logger;

import weblogic.wsee.security.unt.ClientUNTCredentialProvider;
import weblogic.xml.crypto.wss.provider.CredentialProvider;



public class LanInteroperabilityServicios {


	/**
	 * Filled once by the constructor and read on every prepararInvocacionServicio call; subclasses
	 * also read idProcedimiento directly for requests and logs.
	 */
	protected String rutaNISAE = null;	
	protected String idProcedimiento = null;   
	protected String usuario = null;	
	protected String password = null;
	/**
	 * Timeout in milliseconds, kept as text; setTimeout parses it and uses 40000 when it is null
	 * or empty.
	 */
	protected String timeOut;
	protected String nombreServicio;
	protected final static Logger LOG = LanLoggerFactory.getLogger("LanOTDDFFNisae", LanInteroperabilityServicios.class);

	/**
	 * A LanUtilExcepcion from LanConfig maps to NISAE_004, any other exception to NISAE_001. Both
	 * use error type 2 and pass no cause to LanNISAEExcepcion, and the NISAE_004 branch logs no
	 * stack trace.
	 */
	public LanInteroperabilityServicios(String idProcedimiento, String nombreServicio) throws LanExcepcion {
		String mensajeError = "  Error al recuperar parámetros del fichero  properties. ";
		String errorMetodo = "--ERROR; LanInteroperabilityServicios: -->";

		try {
			rutaNISAE = LanConfig.getProperty("LanOTDDFFNisae.properties", "NISAE.ENDPOINT");
			timeOut = LanConfig.getProperty("LanOTDDFFNisae.properties", "TIME_OUT");
			usuario = LanConfig.getProperty("LanOTDDFFNisae.properties", "USER");
			password = LanConfig.getProperty("LanOTDDFFNisae.properties", "PASS");
			// idProcedimiento and nombreServicio are set only after all four properties have been
			// read.
			this.idProcedimiento = idProcedimiento;
			this.nombreServicio = nombreServicio;
		} catch (LanUtilExcepcion e) {
			LOG.error(errorMetodo + " NISAE_004 - Parámetro nulo o vacio: " + mensajeError);
			LanErrorBean errorBean = new LanErrorBean("", "", "", " NISAE ",
					" NISAE_004 - Parámetro nulo o vacio: " + mensajeError, null, 2);
			throw new LanNISAEExcepcion(errorBean, null);
		} catch (Exception e) {
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error(errorMetodo + " cause  " + e.getCause());
			LOG.error(errorMetodo + " trazaError " + trazaError);
			LOG.error(errorMetodo + "NISAE_001 - Fallo generico: " + mensajeError);
			LanErrorBean errorBean = new LanErrorBean("", "", "", " NISAE ", "NISAE_001 - Fallo generico: ",
					mensajeError, 2);
			throw new LanNISAEExcepcion(errorBean, null);
		}
	}

	/**
	 * Takes Object so one method serves the port types of both services. The port must implement
	 * BindingProvider; otherwise the cast throws ClassCastException, which the generic handler
	 * wraps as NISAE_001.
	 */
	protected void prepararInvocacionServicio(Object port) throws LanExcepcion {

		String infoError = "";
		try {
			LOG.debug("Asignando URL  WS " + this.nombreServicio);
			((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, rutaNISAE);

			LOG.debug("Rellenando Credentials ");
			List<CredentialProvider> credentialsProvider = new ArrayList<CredentialProvider>();
			// The username-token credentials use getBytes() with the platform default charset; a
			// null usuario or password throws NullPointerException here, which is wrapped as
			// NISAE_001.
			credentialsProvider.add(
					new ClientUNTCredentialProvider(usuario.getBytes(), password.getBytes()));

			Map<String, Object> rc = ((BindingProvider) port).getRequestContext();

			// The WebLogic web services stack reads this key to attach the credential providers to
			// outgoing requests.
			rc.put("weblogic.wsee.security.wss.CredentialProviderList", credentialsProvider);

			// Timeouts are added last, on the same request context map.
			setTimeout(rc);

		} catch (LanUtilExcepcion e) {
			throw e;
		} catch (Exception e) {
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error("--ERROR servicio NISAE; " + this.nombreServicio + "  -->" + infoError);
			LOG.error("--ERROR servicio NISAE; " + this.nombreServicio + " Procedimiento " + "  -->" + idProcedimiento);
			LOG.error("--ERROR servicio NISAE; " + this.nombreServicio + " Causa " + "  -->" + e.getCause());
			LOG.error("--ERROR servicio NISAE; " + this.nombreServicio + " Mensaje excepcion " + "  -->" + e.getMessage());
			LOG.error("--ERROR servicio NISAE; " + this.nombreServicio + " Traza " + "  -->" + trazaError);
			LanErrorBean errorBean = new LanErrorBean(Util.getComillasSiNull(e.getCause()), e.getMessage(), trazaError,
					" NISAE ", "NISAE_001 - Fallo generico: ",
					"Error genérico invocando al servicio de interoperabilidad (NISAE)" + infoError,
					1);
			throw new LanNISAEExcepcion(errorBean, e);
        }
    }

    /**
     * Writes the JAX-WS RI timeout properties into the request context, both in milliseconds.
     */
    private void setTimeout(Map<String, Object> requestContext) throws LanExcepcion {
		try {
			String requestTimeout = timeOut;
			LOG.info("TimeOut de properties: " + requestTimeout + "ms");
			// Only null or an exactly empty string falls back; " 40000" with spaces is not empty
			// and fails in parseInt.
			if (requestTimeout == null || requestTimeout.equals("")) {
				requestTimeout = "40000";
				LOG.info("TimeOut NO configurado en properties: " + requestTimeout + "ms");
			}

			// Example: TIME_OUT=30000 gives a 30000 ms request timeout; TIME_OUT=30s throws
			// NumberFormatException.
			requestContext.put("com.sun.xml.ws.request.timeout", Integer.parseInt(requestTimeout));

			// The connect timeout is fixed at 10000 ms whatever the properties hold.
			requestContext.put("com.sun.xml.ws.connect.timeout", 10000);

		} catch (NumberFormatException e) {
			LOG.error("Error formateando requestTimeout");
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error("cause: " + e.getCause());
			LOG.error("trazaError: " + trazaError);
			// Rethrown as is; the caller's handler builds the error bean.
			throw e;
		} catch (Exception e) {
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error("cause: " + e.getCause());
			LOG.error("trazaError: " + trazaError);
			LOG.error("--ERROR servicio NISAE; " + this.nombreServicio + "  -->" + idProcedimiento);
			LOG.error("--ERROR servicio NISAE; " + this.nombreServicio + "  -->" + e.getCause());
			LOG.error("--ERROR servicio NISAE; " + this.nombreServicio + "  -->" + e.getMessage());
			LOG.error("--ERROR servicio NISAE; " + this.nombreServicio + "  -->" + trazaError);
			LanErrorBean errorBean = new LanErrorBean(Util.getComillasSiNull(e.getCause()), e.getMessage(), trazaError,
					" NISAE ", "NISAE_001 - Fallo generico: ",
					"Error al establecer el time-out  invocando al servicio de interoperabilidad (NISAE)",
					1);
			throw new LanNISAEExcepcion(errorBean, e);
		}
	}
}
