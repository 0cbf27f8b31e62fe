/*
 * Runs the tax-obligations query against the NISAE intermediation web service in one of two ways.
 * An entry with no secondary status code gets a first synchronous request here; an entry that has
 * one is handed to LanSolicitudRespuestaOTServicio for the follow-up request. Each public method
 * turns its input into a Peticion through LanConsultaOTEntradaPeticion, sends it with
 * llamadaServicioConsultaObligacionesTributarias and reads the Respuesta through
 * LanConsultaOTSalidaRespuesta. The private call builds a fresh JAX-WS client per request and lets
 * the base class set endpoint, credentials and timeouts. It converts failures into
 * LanNISAEExcepcion with a NISAE error code.
 */
package net.pelvelia.interoperability.otddff.servicios;

import java.net.URL;

import javax.xml.namespace.QName;

import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Peticion;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.respuesta.Respuesta;
import net.pelvelia.integration.service.ejie.consultaObligacionesTributarias.impl.jaxws.IntermediacionPortType;
import net.pelvelia.integration.service.ejie.consultaObligacionesTributarias.impl.jaxws.X53JiServicioIntermediacion;
import net.pelvelia.interoperability.tgss.beans.LanNISAEEntrada;
import net.pelvelia.interoperability.tgss.beans.LanNISAESalida;
import net.pelvelia.interoperability.tgss.excepciones.LanErrorBean;
import net.pelvelia.interoperability.tgss.excepciones.LanExcepcion;
import net.pelvelia.interoperability.tgss.excepciones.LanNISAEExcepcion;
import net.pelvelia.interoperability.tgss.excepciones.LanUtilExcepcion;
import net.pelvelia.interoperability.otddff.transformaciones.LanConsultaOTEntradaPeticion;
import net.pelvelia.interoperability.otddff.transformaciones.LanConsultaOTSalidaRespuesta;
import net.pelvelia.interoperability.tgss.utilidades.Util;
import net.pelvelia.interoperability.tgss.utilidades.logger.LanLoggerFactory;

import org.apache.log4j.Logger;




public class LanConsultaObligacionesTributariasServicio extends LanInteroperabilityServicios {

    /**
     * Hides the base class LOG, so code written in this class logs through this logger while
     * inherited methods keep the base one; both use the LanOTDDFFNisae logger name.
     */
    protected final static Logger LOG = LanLoggerFactory.getLogger("LanOTDDFFNisae", LanConsultaObligacionesTributariasServicio.class);

    /**
     * Passes the fixed service name OTDDFF. The base constructor reads endpoint, timeout and
     * credentials from properties and throws LanNISAEExcepcion when that read fails, which stops
     * construction.
     */
    public LanConsultaObligacionesTributariasServicio(String idProcedimiento) throws LanExcepcion{
        super(idProcedimiento, "OTDDFF");
    }

	/**
	 * Chooses the call by the secondary status code: absent means a first query done here, present
	 * means the follow-up request, whose LanNISAESalida is returned as is.
	 */
	public LanNISAESalida consultaObligacionesTributarias(LanNISAEEntrada lanObligTribEntrada) throws LanExcepcion {

		if (!Util.vieneDato(lanObligTribEntrada.getCodigoEstadoSecundario())){
			LOG.info("--------------------------");
			LOG.info("REALIZAMOS PRIMERA LLAMADA");
			LOG.info("--------------------------");
			LanConsultaOTEntradaPeticion lanObligTribEntradaPeticion = new LanConsultaOTEntradaPeticion();
			// The procedure id kept by the constructor goes to the transformer alongside the
			// caller's data.
			Peticion peticion =	lanObligTribEntradaPeticion.transformaObligacionesTributariasPeticion(lanObligTribEntrada,idProcedimiento);
			
			Respuesta respuesta = llamadaServicioConsultaObligacionesTributarias(peticion);
			
			LanConsultaOTSalidaRespuesta lanObligTribSalidaRespuesta = new LanConsultaOTSalidaRespuesta();
			return  lanObligTribSalidaRespuesta.datosSalida(respuesta);
		}else{
			LOG.info("--------------------------");
			LOG.info("REALIZAMOS SEGUNDA LLAMADA");
			LOG.info("--------------------------");
			// A new service instance is built per follow-up call, and its constructor reads the
			// properties file again.
			LanSolicitudRespuestaOTServicio servicioSolicitudRespuesta = new LanSolicitudRespuestaOTServicio(idProcedimiento);
			return servicioSolicitudRespuesta.solicitudRespuestaOT(lanObligTribEntrada);
		}
    }

	/**
	 * For callers that already hold a Peticion: it is completed with the procedure id, and the raw
	 * Respuesta is returned instead of a LanNISAESalida.
	 */
	public Respuesta consultaObligacionesTributarias(Peticion peticionEntrada) throws LanExcepcion {

		LanConsultaOTEntradaPeticion lanObligTribEntradaPeticion = new LanConsultaOTEntradaPeticion();

		Peticion peticion = lanObligTribEntradaPeticion.completaObligacionesTributariasPeticion(peticionEntrada,idProcedimiento);

		Respuesta respuesta = llamadaServicioConsultaObligacionesTributarias(peticion);

		LanConsultaOTSalidaRespuesta lanObligTribSalidaRespuesta = new LanConsultaOTSalidaRespuesta();
		// datosSalida still runs on the response but its result is discarded; anything it throws
		// reaches the caller before the Respuesta is returned.
		lanObligTribSalidaRespuesta.datosSalida(respuesta);

		return respuesta;
    }

	private Respuesta llamadaServicioConsultaObligacionesTributarias(Peticion peticion) throws LanExcepcion {

		String infoError = "";

		try {

			// The WSDL is loaded from the classpath through the thread's context class loader. The
			// QName must match the service declared in that document, and the address it declares
			// is replaced by prepararInvocacionServicio.
			URL url = Thread.currentThread().getContextClassLoader()
					.getResource("META-INF/consultaObligacionesTributarias.xml");
			QName qName = new QName("http://www.map.es/xml-schemas", "x53jiServicioIntermediacion");
			LOG.debug("Configurando cliente WS Obligaciones Tributarias");
			X53JiServicioIntermediacion servicioObligacionesTributarias = new X53JiServicioIntermediacion(url, qName);

			LOG.debug("Obteniendo WS Obligaciones Tributarias");
			IntermediacionPortType port = servicioObligacionesTributarias.getIntermediacionPort();

			// Must run before peticionSincrona: it puts the endpoint, WS-Security username
			// credentials and timeouts into this port's request context.
			this.prepararInvocacionServicio(port);

			// getAtributos() is read for this log line, so a Peticion without attributes fails
			// here with NullPointerException and ends up as NISAE_001.
			LOG.info("Invocando al WS Obligaciones Tributarias ("
					+ peticion.getAtributos().getCodigoCertificado() + ")");

			return port.peticionSincrona(peticion);
		}catch (LanUtilExcepcion e) {
			throw e;
		} catch (RuntimeException e){
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error("--ERROR REMOTO; consultaObligacionesTributarias Procedimiento-->" + infoError);
			LOG.error("--ERROR REMOTO; consultaObligacionesTributarias Procedimiento-->" + idProcedimiento);
			LOG.error("--ERROR REMOTO; consultaObligacionesTributarias Causa:" + e.getCause());
			LOG.error("--ERROR REMOTO; consultaObligacionesTributarias Mensaje excepcion-->" + e.getMessage());
			LOG.error("--ERROR REMOTO; consultaObligacionesTributarias Traza-->" + trazaError);
			
			
			// A null message becomes empty, so the checks below take the generic branch. Example:
			// "Read timed out" lowercased contains "timed out" and yields NISAE_003; "Connection
			// refused" matches none of the three and yields NISAE_001.
			String mensaje = e.getMessage() == null ? "" : e.getMessage();
			LanErrorBean errorBean = null;
			if (mensaje.toLowerCase().indexOf("timeout") == -1
					&& mensaje.toLowerCase().indexOf("timed out") == -1
					&& mensaje.toLowerCase().indexOf("could not connect") == -1) {
				errorBean = new LanErrorBean(Util.getComillasSiNull(e.getCause()), e.getMessage(),
						trazaError, " NISAE ", "NISAE_001 - Fallo generico: ",
						"Error genérico invocando al servicio de interoperabilidad (NISAE)" + infoError,
						1);
			} else {
				errorBean = new LanErrorBean(Util.getComillasSiNull(e.getCause()), e.getMessage(),
						trazaError, " NISAE ", "NISAE_003 - Time out: ",
						"Time out invocando al servicio de interoperabilidad (NISAE)" + infoError,
						1);
			}
			throw new LanNISAEExcepcion(errorBean, e);
		} catch (Exception e) {
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error("--ERROR ; consultaObligacionesTributarias Procedimiento-->" + infoError);
			LOG.error("--ERROR ; consultaObligacionesTributarias Procedimiento-->" + idProcedimiento);
			LOG.error("--ERROR ; consultaObligacionesTributarias Causa:" + e.getCause());
			LOG.error("--ERROR ; consultaObligacionesTributarias Mensaje excepcion-->" + e.getMessage());
			LOG.error("--ERROR ; consultaObligacionesTributarias Traza-->" + trazaError);

			LanErrorBean errorBean = new LanErrorBean(Util.getComillasSiNull(e.getCause()), e.getMessage(), trazaError,
					" NISAE ", "NISAE_001 - Fallo generico: ",
					"Error genérico invocando al servicio de interoperabilidad (NISAE)" + infoError,
					1);
			throw new LanNISAEExcepcion(errorBean, e);
		}
    }
}
