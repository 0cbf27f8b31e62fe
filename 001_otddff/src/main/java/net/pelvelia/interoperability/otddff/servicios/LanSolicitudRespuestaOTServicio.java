/*
 * Sends the follow-up "solicitud respuesta" request for tax obligations to the NISAE
 * intermediation service. LanConsultaObligacionesTributariasServicio delegates here when the entry
 * carries a secondary status code. Input becomes a Peticion through LanSolRespOTEntradaPeticion
 * and is sent synchronously by llamadaServicioSolicitudRespuestaOT over a port prepared by the
 * base class. The Respuesta is read by LanSolRespOTSalidaRespuesta. Failures become
 * LanNISAEExcepcion, and the exception message tells time-outs apart from other errors.
 */
package net.pelvelia.interoperability.otddff.servicios;

import java.net.URL;

import javax.xml.namespace.QName;

import net.pelvelia.integration.ejie.solicitudRespuestaOT.peticion.Peticion;
import net.pelvelia.integration.ejie.solicitudRespuestaOT.respuesta.Respuesta;
import net.pelvelia.integration.service.ejie.solicitudRespuestaOT.impl.jaxws.IntermediacionPortType;
import net.pelvelia.integration.service.ejie.solicitudRespuestaOT.impl.jaxws.X53JiServicioIntermediacion;
import net.pelvelia.interoperability.tgss.beans.LanNISAEEntrada;
import net.pelvelia.interoperability.tgss.beans.LanNISAESalida;
import net.pelvelia.interoperability.tgss.excepciones.LanErrorBean;
import net.pelvelia.interoperability.tgss.excepciones.LanExcepcion;
import net.pelvelia.interoperability.tgss.excepciones.LanNISAEExcepcion;
import net.pelvelia.interoperability.tgss.excepciones.LanUtilExcepcion;
import net.pelvelia.interoperability.otddff.transformaciones.LanSolRespOTEntradaPeticion;
import net.pelvelia.interoperability.otddff.transformaciones.LanSolRespOTSalidaRespuesta;
import net.pelvelia.interoperability.tgss.utilidades.Util;
import net.pelvelia.interoperability.tgss.utilidades.logger.LanLoggerFactory;

import org.apache.log4j.Logger;




public class LanSolicitudRespuestaOTServicio extends LanInteroperabilityServicios {

    /**
     * Static logger that hides the base class LOG for code written in this class.
     */
    protected final static Logger LOG = LanLoggerFactory.getLogger("LanOTDDFFNisae", LanSolicitudRespuestaOTServicio.class);

    /**
     * Uses the same OTDDFF service name and properties file as the first query, so both steps
     * share endpoint, credentials and timeouts.
     */
    public LanSolicitudRespuestaOTServicio(String idProcedimiento) throws LanExcepcion{
        super(idProcedimiento, "OTDDFF");
    }

	/**
	 * Same transformer method name as the first query, but on the solicitud-respuesta classes, so
	 * the Peticion is of this service's own generated type.
	 */
	public LanNISAESalida solicitudRespuestaOT(LanNISAEEntrada lanObligTribEntrada) throws LanExcepcion {

        LanSolRespOTEntradaPeticion lanObligTribEntradaPeticion = new LanSolRespOTEntradaPeticion();

        Peticion peticion =	lanObligTribEntradaPeticion.transformaObligacionesTributariasPeticion(lanObligTribEntrada,idProcedimiento);

        Respuesta respuesta = llamadaServicioSolicitudRespuestaOT(peticion);

        LanSolRespOTSalidaRespuesta lanObligTribSalidaRespuesta = new LanSolRespOTSalidaRespuesta();
		return lanObligTribSalidaRespuesta.datosSalida(respuesta);
    }

	/**
	 * Variant for a ready Peticion: it is completed with the procedure id, and the raw Respuesta
	 * is returned.
	 */
	public Respuesta solicitudRespuestaOT(Peticion peticionEntrada) throws LanExcepcion {

		LanSolRespOTEntradaPeticion lanObligTribEntradaPeticion = new LanSolRespOTEntradaPeticion();

		Peticion peticion = lanObligTribEntradaPeticion.completaObligacionesTributariasPeticion(peticionEntrada,idProcedimiento);

		Respuesta respuesta = llamadaServicioSolicitudRespuestaOT(peticion);

		LanSolRespOTSalidaRespuesta lanSolRespOTSalidaRespuesta = new LanSolRespOTSalidaRespuesta();
		// The mapped LanNISAESalida is discarded; only the call is kept, so whatever it throws
		// still propagates.
		lanSolRespOTSalidaRespuesta.datosSalida(respuesta);

		return respuesta;
    }

    private Respuesta llamadaServicioSolicitudRespuestaOT(Peticion peticion) throws LanExcepcion{
		String infoError = "";

		try {

            // Loads the same WSDL resource and service QName as the first query. The address
            // declared there is overridden with the configured endpoint by
            // prepararInvocacionServicio.
            URL url = Thread.currentThread().getContextClassLoader()
                    .getResource("META-INF/consultaObligacionesTributarias.xml");
			QName qName = new QName("http://www.map.es/xml-schemas", "x53jiServicioIntermediacion");
			LOG.info("Configurando cliente WS Solicitud Respuesta Obligaciones Tributarias");
			X53JiServicioIntermediacion servicioSolicitudRespuestaOT = new X53JiServicioIntermediacion(url, qName);

			LOG.info("Obteniendo WS Solicitud Respuesta Obligaciones Tributarias");
			IntermediacionPortType port = servicioSolicitudRespuestaOT.getIntermediacionPort();

            // Must come before peticionSincrona; without it the port would keep the WSDL's address
            // and carry no credentials or timeouts.
            this.prepararInvocacionServicio(port);

			// getAtributos() is read for this log line, so a Peticion without attributes throws
			// NullPointerException; its null message leads to NISAE_001.
			LOG.info("Invocando al WS Solicitud Respuesta Obligaciones Tributarias "+"("+peticion.getAtributos().getCodigoCertificado()+")");

			return port.peticionSincrona(peticion);
		}catch (LanUtilExcepcion e) {
			throw e;
		} catch (RuntimeException e) {
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error("--ERROR REMOTO; solicitudRespuestaOT Procedimiento-->" + infoError);
			LOG.error("--ERROR REMOTO; solicitudRespuestaOT Procedimiento-->" + idProcedimiento);
			LOG.error("--ERROR REMOTO; solicitudRespuestaOT Causa:" + e.getCause());
			LOG.error("--ERROR REMOTO; solicitudRespuestaOT Mensaje excepcion-->" + e.getMessage());
			LOG.error("--ERROR REMOTO; solicitudRespuestaOT Traza-->" + trazaError);
			
			
			// Classification by lowercased message text: "connect timed out" or "Could not connect
			// to host" give NISAE_003; anything else, including a null message, gives NISAE_001.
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
			LOG.error("--ERROR ; solicitudRespuestaOT Procedimiento-->" + infoError);
			LOG.error("--ERROR ; solicitudRespuestaOT Procedimiento-->" + idProcedimiento);
			LOG.error("--ERROR ; solicitudRespuestaOT Causa:" + e.getCause());
			LOG.error("--ERROR ; solicitudRespuestaOT Mensaje excepcion-->" + e.getMessage());
			LOG.error("--ERROR ; solicitudRespuestaOT Traza-->" + trazaError);

			LanErrorBean errorBean = new LanErrorBean(Util.getComillasSiNull(e.getCause()), e.getMessage(), trazaError,
					" NISAE ", "NISAE_001 - Fallo generico: ",
					"Error genérico invocando al servicio de interoperabilidad (NISAE)" + infoError,
					1);
			throw new LanNISAEExcepcion(errorBean, e);
		}
    }
}
