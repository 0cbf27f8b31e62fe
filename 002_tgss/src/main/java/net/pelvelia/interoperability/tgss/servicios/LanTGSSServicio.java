/*
 * Client for the TGSS obligations query through NISAE. Each public consultaTGSS builds or
 * completes a Peticion with LanTGSSEntradaPeticion, using the stored procedure id. It sends the
 * Peticion through llamadaServicioConsultaTGSS and passes the Respuesta to LanTGSSSalidaRespuesta.
 * The private call builds a JAX-WS client from a WSDL on the classpath and lets the base class set
 * the endpoint, credentials and timeouts. It then makes a synchronous call, mapping runtime errors
 * to NISAE_003 for timeouts and failed connections, or to NISAE_001 otherwise.
 */
package net.pelvelia.interoperability.tgss.servicios;

import java.net.URL;

import javax.xml.namespace.QName;

import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Peticion;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.respuesta.Respuesta;
import net.pelvelia.integration.service.ejie.consultaObligacionesTGSS.impl.jaxws.IntermediacionPortType;
import net.pelvelia.integration.service.ejie.consultaObligacionesTGSS.impl.jaxws.X53JiServicioIntermediacion;
import net.pelvelia.interoperability.tgss.beans.LanNISAEEntrada;
import net.pelvelia.interoperability.tgss.beans.LanNISAESalida;
import net.pelvelia.interoperability.tgss.excepciones.LanErrorBean;
import net.pelvelia.interoperability.tgss.excepciones.LanExcepcion;
import net.pelvelia.interoperability.tgss.excepciones.LanNISAEExcepcion;
import net.pelvelia.interoperability.tgss.excepciones.LanUtilExcepcion;
import net.pelvelia.interoperability.tgss.transformaciones.LanTGSSEntradaPeticion;
import net.pelvelia.interoperability.tgss.transformaciones.LanTGSSSalidaRespuesta;
import net.pelvelia.interoperability.tgss.utilidades.Util;
import net.pelvelia.interoperability.tgss.utilidades.logger.LanLoggerFactory;

import org.apache.log4j.Logger;

public class LanTGSSServicio extends LanInteroperabilityServicios {

    /**
     * Hides the base class logger; methods inherited from the base class still log through the
     * base logger.
     */
    protected static final Logger LOG = LanLoggerFactory.getLogger("LanTGSSNisae", LanTGSSServicio.class);


    /**
     * Fixes the service label to "TGSS"; configuration errors from the base constructor propagate
     * to the caller.
     */
    public LanTGSSServicio(String idProcedimiento) throws LanExcepcion {

        super(idProcedimiento, "TGSS");

    }


    /**
     * Full path from the module's input bean to its output bean: transform to a Peticion, call the
     * service, then transform the Respuesta back.
     */
    public LanNISAESalida consultaTGSS(LanNISAEEntrada lanNISAEEntrada) throws LanExcepcion {

        LanTGSSEntradaPeticion entradaPeticion = new LanTGSSEntradaPeticion();
        Peticion peticion = entradaPeticion.transformaPeticion(lanNISAEEntrada, idProcedimiento);


        Respuesta respuesta = llamadaServicioConsultaTGSS(peticion);

        LanTGSSSalidaRespuesta lanTGSSSalidaRespuesta = new LanTGSSSalidaRespuesta();

        return lanTGSSSalidaRespuesta.datosSalida(respuesta);
    }


    /**
     * For callers that already hold a Peticion. It completes the Peticion with the procedure id,
     * calls the service and returns the raw Respuesta. datosSalida still runs on the Respuesta,
     * but its result is not returned.
     */
    public Respuesta consultaTGSS(Peticion peticionEntrada) throws LanExcepcion {

        LanTGSSEntradaPeticion lanTGSSEntradaPeticion = new LanTGSSEntradaPeticion();
        Peticion peticion = lanTGSSEntradaPeticion.completaObligacionesTributariasPeticion(peticionEntrada, idProcedimiento);


        Respuesta respuesta = llamadaServicioConsultaTGSS(peticion);

        LanTGSSSalidaRespuesta lanTGSSSalidaRespuesta = new LanTGSSSalidaRespuesta();
        lanTGSSSalidaRespuesta.datosSalida(respuesta);

        return respuesta;
    }


    private Respuesta llamadaServicioConsultaTGSS(Peticion peticion) throws LanExcepcion {

        String infoError = "";
        try {

            // The WSDL is looked up through the thread context class loader, so it must be on the
            // application's classpath under META-INF.
            final URL url = Thread.currentThread().getContextClassLoader().getResource("META-INF/consultaObligacionesTGSS.xml");

            // The namespace and local name must match the service element declared in that WSDL.
            final QName qName = new QName("http://www.map.es/xml-schemas", "x53jiServicioIntermediacion");

            LOG.debug("Configurando cliente WS " + nombreServicio);
            final X53JiServicioIntermediacion servicioObligacionesTGSS = new X53JiServicioIntermediacion(url, qName);


            LOG.debug("Obteniendo WS " + nombreServicio);
            final IntermediacionPortType port = servicioObligacionesTGSS.getIntermediacionPort();

            // Must come before peticionSincrona: it swaps the WSDL's endpoint for rutaNISAE and
            // adds credentials and timeouts.
            prepararInvocacionServicio(port);

            LOG.info("Invocando al WS " + nombreServicio);
            return port.peticionSincrona(peticion);
        }

        catch (LanUtilExcepcion e) {
            // Errors already built by the base class keep their code and are not rewrapped by the
            // catches below.
            throw e;
        }

        catch (LanNISAEExcepcion e) {
            throw e;
        }

        catch (RuntimeException e) {
            String trazaError = LanUtilExcepcion.escribirStackTrace(e);
            LOG.error("--ERROR REMOTO servicio NISAE; " + nombreServicio + "  -->" + infoError);
            LOG.error("--ERROR REMOTO servicio NISAE; " + nombreServicio + " Procedimiento " + "  -->" + idProcedimiento);
            LOG.error("--ERROR REMOTO servicio NISAE; " + nombreServicio + " Causa " + "  -->" + e.getCause());
            LOG.error("--ERROR REMOTO servicio NISAE; " + nombreServicio + " Mensaje excepcion " + "  -->" + e.getMessage());
            LOG.error("--ERROR REMOTO servicio NISAE; " + nombreServicio + " Traza " + "  -->" + trazaError);

            LanErrorBean errorBean = null;

            // A null message is treated as empty, so it matches no substring and takes the generic
            // branch.
            String mensaje = e.getMessage() == null ? "" : e.getMessage();

            // Timeouts and failed connections are reported as NISAE_003, everything else as a generic failure
            if ((mensaje.toLowerCase().indexOf("timeout")) == -1 && (mensaje.toLowerCase().indexOf("timed out")) == -1 &&
                (mensaje.toLowerCase().indexOf("could not connect")) == -1) {
                errorBean =
                    new LanErrorBean(Util.getComillasSiNull(e.getCause()), e.getMessage(), trazaError, " NISAE ",
                                     "NISAE_001 - Fallo generico: ",
                                     "Error genérico invocando al servicio de interoperabilidad (NISAE)" + infoError, 1);
            } else {
                // Reached for messages such as "Read timed out" or "Could not connect to host",
                // because the message is lowercased before matching. "Connection refused" matches
                // none of the three substrings and goes to the generic branch.
                errorBean =
                    new LanErrorBean(Util.getComillasSiNull(e.getCause()), e.getMessage(), trazaError, " NISAE ",
                                     "NISAE_003 - Time out: ",
                                     "Time out invocando al servicio de interoperabilidad (NISAE)" + infoError, 1);
            }
            throw new LanNISAEExcepcion(errorBean, e);
        }
        catch (Exception e) {
            // Non-runtime exceptions not caught above skip the timeout check and are always
            // reported as NISAE_001.
            String trazaError = LanUtilExcepcion.escribirStackTrace(e);
            LOG.error("--ERROR servicio NISAE; " + nombreServicio + "  -->" + infoError);
            LOG.error("--ERROR servicio NISAE; " + nombreServicio + " Procedimiento " + "  -->" + idProcedimiento);
            LOG.error("--ERROR servicio NISAE; " + nombreServicio + " Causa " + "  -->" + e.getCause());
            LOG.error("--ERROR servicio NISAE; " + nombreServicio + " Mensaje excepcion " + "  -->" + e.getMessage());
            LOG.error("--ERROR servicio NISAE; " + nombreServicio + " Traza " + "  -->" + trazaError);

            LanErrorBean errorBean =
                new LanErrorBean(Util.getComillasSiNull(e.getCause()), e.getMessage(), trazaError, " NISAE ",
                                 "NISAE_001 - Fallo generico: ",
                                 "Error genérico invocando al servicio de interoperabilidad (NISAE)" + infoError, 1);

            throw new LanNISAEExcepcion(errorBean, e);
        }
    }
}
