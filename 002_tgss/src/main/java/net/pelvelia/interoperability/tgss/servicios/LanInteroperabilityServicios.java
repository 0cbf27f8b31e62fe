/*
 * Base for NISAE web service clients. The constructor reads the endpoint, timeout, user and
 * password from LanTGSSNisae.properties. prepararInvocacionServicio then applies these settings to
 * a JAX-WS port before a subclass calls it. The settings live in protected fields that subclasses
 * also read for logging. Failures are logged and turned into a LanNISAEExcepcion carrying a
 * LanErrorBean with a NISAE code: NISAE_004 when LanConfig raises LanUtilExcepcion, and NISAE_001
 * for other failures.
 */
package net.pelvelia.interoperability.tgss.servicios;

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
     * Endpoint address from NISAE.ENDPOINT; on each prepared port it replaces whatever address the
     * port's WSDL carries.
     */
    protected String rutaNISAE = null;

    protected String idProcedimiento = null;

    protected String usuario = null;

    protected String password = null;

    /**
     * Read timeout in milliseconds, kept as text from TIME_OUT; setTimeout falls back to 40000
     * when it is null or empty.
     */
    protected String timeOut;

    /**
     * Label that appears only in log messages, for example "TGSS" from the subclass.
     */
    protected String nombreServicio;

    protected static final Logger LOG = LanLoggerFactory.getLogger("LanTGSSNisae", LanInteroperabilityServicios.class);

    /**
     * Properties are read in the order endpoint, timeout, user, password. The two identifiers are
     * stored only after all four reads succeed, and any failure aborts construction with a
     * LanNISAEExcepcion.
     */
    public LanInteroperabilityServicios(String idProcedimiento, String nombreServicio) throws LanExcepcion {

        String mensajeError = "  Error al recuperar parámetros del fichero  properties. ";
        String errorMetodo = "--ERROR; LanInteroperabilityServicios: -->";
        try {
            rutaNISAE = LanConfig.getProperty("LanTGSSNisae.properties", "NISAE.ENDPOINT");
            timeOut = LanConfig.getProperty("LanTGSSNisae.properties", "TIME_OUT");
            usuario = LanConfig.getProperty("LanTGSSNisae.properties", "USER");
            password = LanConfig.getProperty("LanTGSSNisae.properties", "PASS");
            this.idProcedimiento = idProcedimiento;
            this.nombreServicio = nombreServicio;
        }

        catch (LanUtilExcepcion e) {

            // A LanUtilExcepcion raised while reading the properties is reported as NISAE_004,
            // with no cause attached to the thrown exception.
            LOG.error(errorMetodo + " NISAE_004 - Parámetro nulo o vacio: " + mensajeError);
            LanErrorBean errorBean =
                new LanErrorBean("", "", "", " NISAE ", " NISAE_004 - Parámetro nulo o vacio: " + mensajeError, null, 2);
            throw new LanNISAEExcepcion(errorBean, null);
        }
        catch (Exception e) {
            // Any other failure is logged with its stack trace and cause, then reported as
            // NISAE_001.
            String trazaError = LanUtilExcepcion.escribirStackTrace(e);
            LOG.error(errorMetodo + " cause  " + e.getCause());
            LOG.error(errorMetodo + " trazaError " + trazaError);
            LOG.error(errorMetodo + "NISAE_001 - Fallo generico: " + mensajeError);
            LanErrorBean errorBean =
                new LanErrorBean("", "", "", " NISAE ", "NISAE_001 - Fallo generico: ", mensajeError, 2);

            throw new LanNISAEExcepcion(errorBean, null);
        }
    }

    /**
     * Must be run on a port before its first call. It sets the endpoint, the WS-Security username
     * token credentials and the timeouts on the port's request context. The port must implement
     * BindingProvider; otherwise the cast throws ClassCastException, which the generic catch
     * reports as NISAE_001.
     */
    protected void prepararInvocacionServicio(Object port) throws LanExcepcion {

        String infoError = "";

        try {

            LOG.debug("Asignando URL  WS " + nombreServicio);
            ((BindingProvider)port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, rutaNISAE);

            LOG.debug("Rellenando Credentials ");
            List<CredentialProvider> credentialsProvider = new ArrayList<CredentialProvider>();
            // String.getBytes uses the platform default charset. A null usuario or password throws
            // NullPointerException here, which the generic catch reports as NISAE_001.
            credentialsProvider.add(new ClientUNTCredentialProvider(this.usuario.getBytes(), this.password.getBytes()));
            Map<String, Object> rc = ((BindingProvider)port).getRequestContext();
            // WebLogic's web service security reads the list of credential providers from this
            // request-context key.
            rc.put("weblogic.wsee.security.wss.CredentialProviderList", credentialsProvider);

            setTimeout(rc);
        }

        catch (LanUtilExcepcion e) {
            // Rethrown unchanged, so it is not rewrapped as a generic failure below.
            throw e;
        }
        catch (Exception e) {
            // A NumberFormatException rethrown by setTimeout also lands here and becomes
            // NISAE_001.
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


    /**
     * Sets the read and connect timeouts through the JAX-WS reference implementation's
     * request-context keys, both in milliseconds. Example: an empty TIME_OUT gives a 40000 ms read
     * timeout, while TIME_OUT "abc" makes parseInt throw NumberFormatException.
     */
    private void setTimeout(Map<String, Object> requestContext) throws LanExcepcion {
        try {
            String requestTimeout = this.timeOut;

            LOG.info("TimeOut de properties: " + requestTimeout + "ms");
            if (requestTimeout == null || requestTimeout.equals("")) {
                requestTimeout = "40000";
                LOG.info("TimeOut NO configurado en properties: " + requestTimeout + "ms");
            }
            requestContext.put("com.sun.xml.ws.request.timeout", Integer.parseInt(requestTimeout));

            // The connect timeout is fixed at 10000 ms, whatever the properties say.
            requestContext.put("com.sun.xml.ws.connect.timeout", 10000);
        } catch (NumberFormatException e) {
            LOG.error("Error formateando requestTimeout");

            String trazaError = LanUtilExcepcion.escribirStackTrace(e);
            LOG.error("cause: " + e.getCause());
            LOG.error("trazaError: " + trazaError);

            // Rethrown as is; the generic catch in prepararInvocacionServicio then turns it into
            // NISAE_001.
            throw e;
        } catch (Exception e) {
            String trazaError = LanUtilExcepcion.escribirStackTrace(e);
            LOG.error("cause: " + e.getCause());
            LOG.error("trazaError: " + trazaError);
            LOG.error("--ERROR servicio NISAE; " + nombreServicio + "  -->" + this.idProcedimiento);
            LOG.error("--ERROR servicio NISAE; " + nombreServicio + "  -->" + e.getCause());
            LOG.error("--ERROR servicio NISAE; " + nombreServicio + "  -->" + e.getMessage());
            LOG.error("--ERROR servicio NISAE; " + nombreServicio + "  -->" + trazaError);
            LanErrorBean errorBean =
                new LanErrorBean(Util.getComillasSiNull(e.getCause()), e.getMessage(), trazaError, " NISAE ",
                                 "NISAE_001 - Fallo generico: ",
                                 "Error al establecer el time-out  invocando al servicio de interoperabilidad (NISAE)",
                                 1);

            throw new LanNISAEExcepcion(errorBean, e);
        }
    }
}
