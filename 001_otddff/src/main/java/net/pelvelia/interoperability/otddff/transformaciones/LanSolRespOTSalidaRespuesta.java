/*
 * Copies the Respuesta of the follow-up call into a new LanNISAESalida, the same mapping used for
 * the first tax-obligations answer, but on the solicitudRespuestaOT types. Identifiers and the
 * full Estado are always copied, so a still-pending answer again yields a secondary code for
 * another try. Titular, result and trace are copied only when transmisiones exist.
 */
package net.pelvelia.interoperability.otddff.transformaciones;

import net.pelvelia.integration.ejie.solicitudRespuestaOT.datosEspecificos.EstadoResultado;
import net.pelvelia.integration.ejie.solicitudRespuestaOT.datosEspecificos.Retorno;
import net.pelvelia.integration.ejie.solicitudRespuestaOT.datosEspecificos.Traza;
import net.pelvelia.integration.ejie.solicitudRespuestaOT.respuesta.Estado;
import net.pelvelia.integration.ejie.solicitudRespuestaOT.respuesta.Respuesta;
import net.pelvelia.integration.ejie.solicitudRespuestaOT.respuesta.Titular;
import net.pelvelia.integration.ejie.solicitudRespuestaOT.respuesta.TransmisionDatos;
import net.pelvelia.interoperability.tgss.beans.LanNISAESalida;
import net.pelvelia.interoperability.tgss.utilidades.logger.LanLoggerFactory;

import org.apache.log4j.Logger;

/**
 * Converts the Respuesta of the follow-up call, which asks for the answer to an earlier
 * tax-obligations request, into a LanNISAESalida. An answer still pending or refused carries
 * only its atributos and estado; titular, result and trace are copied when transmisiones exist.
 */
public class LanSolRespOTSalidaRespuesta {

	protected final static Logger LOG = LanLoggerFactory.getLogger("LanOTDDFFNisae", LanSolRespOTSalidaRespuesta.class);

	/**
	 * Throws NullPointerException if atributos or estado is missing. No exception is thrown for a
	 * pending or refused answer; the caller reads codigoEstado to decide.
	 */
	public LanNISAESalida datosSalida(Respuesta respuesta) {

		LanNISAESalida lanNISAESalida = new LanNISAESalida();

		LOG.info("*********RESPUESTA **************");
		LOG.info("IdPeticion: " + respuesta.getAtributos().getIdPeticion());
		lanNISAESalida.setIdPeticion(respuesta.getAtributos().getIdPeticion());
		LOG.info("TimeStamp: " + respuesta.getAtributos().getTimeStamp());
		// The follow-up answer's timeStamp lands in the same field as in the first call's mapping.
		lanNISAESalida.setFechaHoraRespuestaPendiente(respuesta.getAtributos().getTimeStamp());

		Estado estado = respuesta.getAtributos().getEstado();
		LOG.info("Estado: " + estado.getCodigoEstado() + "  Literal Error: " + estado.getLiteralError()
				+ "  CodigoEstadoSecundario: " + estado.getCodigoEstadoSecundario()
				+ "  TiempoEstimadoRespuesta: " + estado.getTiempoEstimadoRespuesta());
		lanNISAESalida.setCodigoEstado(estado.getCodigoEstado());
		lanNISAESalida.setLiteralEstado(estado.getLiteralError());
		lanNISAESalida.setCodigoEstadoSecundario(estado.getCodigoEstadoSecundario());
		lanNISAESalida.setTiempoEstimadoRespuesta(estado.getTiempoEstimadoRespuesta());

		// Without transmisiones, only the seven atributos and estado values are set on the result.
		if (respuesta.getTransmisiones() != null) {
			LOG.info("***************PETICION  TRAMITADA.**************");
			// Only the first TransmisionDatos is read.
			TransmisionDatos transmisionDatos = respuesta.getTransmisiones().getTransmisionDatos().get(0);

			Titular titular = transmisionDatos.getDatosGenericos().getTitular();
			LOG.info("TipoDocumentacion: " + titular.getTipoDocumentacion() + "  Documentacion: " + titular.getDocumentacion()
					+ "  Nombre completo Titular: " + titular.getNombreCompleto());
			lanNISAESalida.setTipoDocTitular(titular.getTipoDocumentacion());
			lanNISAESalida.setDocTitular(titular.getDocumentacion());
			lanNISAESalida.setNombreCompletoTitular(titular.getNombreCompleto());

			// Resultado and descripcion come from the retorno's EstadoResultado, which must be
			// present for a processed answer.
			Retorno retorno = transmisionDatos.getDatosEspecificos().getRetorno();
			EstadoResultado estadoResultado = retorno.getEstadoResultado();
			LOG.info("Resultado: " + estadoResultado.getResultado() + "  Descripcion: " + estadoResultado.getDescripcion());
			lanNISAESalida.setResultado(estadoResultado.getResultado());
			lanNISAESalida.setDescripcionResultado(estadoResultado.getDescripcion());

			// A missing trace only logs a line and leaves fechaCertificado and idTraza null.
			Traza datosTraza = retorno.getDatosTraza();
			if (datosTraza != null) {
				LOG.info("FechaCertificado: " + datosTraza.getFechaCertificado() + "  IdTraza: " + datosTraza.getIdTraza());
				lanNISAESalida.setFechaCertificado(datosTraza.getFechaCertificado());
				lanNISAESalida.setIdTraza(datosTraza.getIdTraza());
			} else {
				LOG.info("NO hay datosTraza");
			}
		} else {
			LOG.info("**************PETICION NO TRAMITADA. NO HAY TRANSMISIONES. **************");
		}

		return lanNISAESalida;
	}
}
