package net.pelvelia.interoperability.otddff.transformaciones;

import net.pelvelia.integration.ejie.solicitudRespuestaOT.peticion.Atributos;
import net.pelvelia.integration.ejie.solicitudRespuestaOT.peticion.Estado;
import net.pelvelia.integration.ejie.solicitudRespuestaOT.peticion.Peticion;
import net.pelvelia.interoperability.tgss.beans.LanNISAEEntrada;
import net.pelvelia.interoperability.tgss.excepciones.LanErrorBean;
import net.pelvelia.interoperability.tgss.excepciones.LanExcepcion;
import net.pelvelia.interoperability.tgss.excepciones.LanNISAEExcepcion;
import net.pelvelia.interoperability.tgss.excepciones.LanUtilExcepcion;
import net.pelvelia.interoperability.tgss.utilidades.logger.LanLoggerFactory;

import org.apache.log4j.Logger;

/**
 * Builds or completes the Peticion of the follow-up call, which asks for the answer to an earlier
 * tax-obligations request. It carries Atributos only, with the earlier idPeticion and the
 * secondary status code on its Estado, and no Solicitudes.
 */
public class LanSolRespOTEntradaPeticion {

	/** Holds the certificate and state values read from LanOTDDFFNisae.properties. */
	private final LanConsultaOTEntradaPeticion configuracion;
	protected final static Logger LOG = LanLoggerFactory.getLogger("LanOTDDFFNisae", LanSolRespOTEntradaPeticion.class);

	/**
	 * idProcedimiento is not sent: the follow-up names no solicitante or procedure.
	 */
	public Peticion transformaObligacionesTributariasPeticion(LanNISAEEntrada lanObligTribEntrada, String idProcedimiento) throws LanExcepcion {
		try {
			LOG.info("*********PETICION SOLICITUD RESPUESTA***************");
			Atributos atributos = new Atributos();
			atributos.setIdPeticion(lanObligTribEntrada.getIdPeticion());
			atributos.setTimeStamp(lanObligTribEntrada.getFechaHoraPeticion());
			Estado estado = new Estado();
			estado.setCodigoEstadoSecundario(lanObligTribEntrada.getCodigoEstadoSecundario());
			atributos.setEstado(estado);

			Peticion peticion = new Peticion();
			peticion.setAtributos(atributos);
			return completaObligacionesTributariasPeticion(peticion, idProcedimiento);
		} catch (LanNISAEExcepcion lan) {
			throw lan;
		} catch (Exception e) {
			throw falloGenerico("transformaObligacionesTributariasPeticion", " Error transformando entrada a Peticion", e);
		}
	}

	/**
	 * Completes a caller-built Peticion in place: configured certificate, configured state code and
	 * literal on its Estado (keeping the caller's secondary code) and NumElementos 1. Any
	 * Solicitudes are dropped. A Peticion without Atributos is NISAE_004.
	 */
	public Peticion completaObligacionesTributariasPeticion(Peticion peticionEntrada, String idProcedimiento) throws LanExcepcion {
		try {
			Atributos atributos = peticionEntrada.getAtributos();
			if (atributos == null) {
				LOG.error("--ERROR: completaObligacionesTributariasPeticion--> NISAE_004 - Parámetro nulo o vacio: " + " Atributos");
				LanErrorBean errorBean = new LanErrorBean("", "", "", " NISAE ", " NISAE_004 - Parámetro nulo o vacio: ", " Atributos", 2);
				throw new LanNISAEExcepcion(errorBean, null);
			}
			LOG.info("*********ATRIBUTOS***************");
			atributos.setCodigoCertificado(configuracion.codigoCertificado);
			Estado estado = atributos.getEstado();
			if (estado == null) {
				estado = new Estado();
			}
			estado.setCodigoEstado(configuracion.codigoEstado);
			estado.setLiteralError(configuracion.literalError);
			atributos.setEstado(estado);
			atributos.setNumElementos(1);
			LOG.info("idPeticion: " + atributos.getIdPeticion() + "  codigoCertificado: " + atributos.getCodigoCertificado()
					+ "  CodigoEstado: " + estado.getCodigoEstado() + "  CodigoEstadoSecundario: " + estado.getCodigoEstadoSecundario()
					+ "  TimeStamp: " + atributos.getTimeStamp());

			peticionEntrada.setSolicitudes(null);
			return peticionEntrada;
		} catch (LanNISAEExcepcion lan) {
			throw lan;
		} catch (Exception e) {
			throw falloGenerico("completaObligacionesTributariasPeticion", "  Error completando atributos de Peticion.", e);
		}
	}

	private LanNISAEExcepcion falloGenerico(String metodo, String mensajeError, Exception e) {
		String errorMetodo = "  --ERROR: " + metodo + "-->";
		String trazaError = LanUtilExcepcion.escribirStackTrace(e);
		LOG.error(errorMetodo + " cause " + e.getCause());
		LOG.error(errorMetodo + " trazaError " + trazaError);
		LOG.error(errorMetodo + "NISAE_001 - Fallo generico: " + mensajeError);
		LanErrorBean errorBean = new LanErrorBean("", "", "", " NISAE ", "NISAE_001 - Fallo generico: ", mensajeError, 2);
		return new LanNISAEExcepcion(errorBean, null);
	}

	/**
	 * The configured values are those of LanConsultaOTEntradaPeticion, read the same way, with the
	 * same NISAE_004 and NISAE_001 errors.
	 */
	public LanSolRespOTEntradaPeticion() throws LanExcepcion {
		this.configuracion = new LanConsultaOTEntradaPeticion();
	}
}
