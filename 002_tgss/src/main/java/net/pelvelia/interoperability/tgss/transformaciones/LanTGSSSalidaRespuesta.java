/*
 * Copies a TGSS query response into a new LanNISAESalida bean and logs each value it reads. The
 * status fields of the response attributes are always copied. The holder and result data are
 * copied only when the response has transmissions. Trace data is copied only when the return also
 * carries a Traza; otherwise those bean fields are never set.
 */
package net.pelvelia.interoperability.tgss.transformaciones;

import net.pelvelia.integration.ejie.consultaObligacionesTGSS.datosEspecificos.EstadoResultado;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.datosEspecificos.Traza;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.respuesta.DatosGenericos;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.respuesta.Respuesta;
import net.pelvelia.interoperability.tgss.beans.LanNISAESalida;
import net.pelvelia.interoperability.tgss.utilidades.constantes.LanConstantes;
import net.pelvelia.interoperability.tgss.utilidades.logger.LanLoggerFactory;

import org.apache.log4j.Logger;

public class LanTGSSSalidaRespuesta {


	/** Objeto de log */
	protected static final Logger LOG = LanLoggerFactory.getLogger(LanConstantes.NOMBRE_APLICACION_LOGGER, LanTGSSSalidaRespuesta.class);



	/**
	 * Expects respuesta, its attributes and their estado to be non-null, or a NullPointerException
	 * is raised at the first log line that reads them. Only the first transmission is read; any
	 * others are ignored.
	 */
	public LanNISAESalida datosSalida(Respuesta respuesta) {

		LanNISAESalida lanNISAESalida = new LanNISAESalida();

		LOG.info("*********RESPUESTA **************");
		LOG.info("IdPeticion: " + respuesta.getAtributos().getIdPeticion());
		lanNISAESalida.setIdPeticion(respuesta.getAtributos().getIdPeticion());

		// The element count, like the certificate code and request id below, is only logged and
		// never copied into the bean.
		LOG.info("NumElementos: " +  respuesta.getAtributos().getNumElementos());

		LOG.info("TimeStamp: " + respuesta.getAtributos().getTimeStamp());
		// The response timestamp is stored as the pending-response date and time.
		lanNISAESalida.setFechaHoraRespuestaPendiente(respuesta.getAtributos().getTimeStamp());

		LOG.info("CodigoCertificado: " + respuesta.getAtributos().getCodigoCertificado());

		LOG.info("Estado: " +  respuesta.getAtributos().getEstado().getCodigoEstado());
		lanNISAESalida.setCodigoEstado(respuesta.getAtributos().getEstado().getCodigoEstado());

		LOG.info("Literal Error: " + respuesta.getAtributos().getEstado().getLiteralError());
		// The error literal fills the bean's status literal, so it is copied even when the status
		// is not an error.
		lanNISAESalida.setLiteralEstado(respuesta.getAtributos().getEstado().getLiteralError());

		LOG.info("CodigoEstadoSecundario: " + respuesta.getAtributos().getEstado().getCodigoEstadoSecundario());
		lanNISAESalida.setCodigoEstadoSecundario(respuesta.getAtributos().getEstado().getCodigoEstadoSecundario());

		LOG.info("TiempoEstimadoRespuesta: " + respuesta.getAtributos().getEstado().getTiempoEstimadoRespuesta());
		lanNISAESalida.setTiempoEstimadoRespuesta(respuesta.getAtributos().getEstado().getTiempoEstimadoRespuesta());


		// Null transmissions mean the request was not processed, and the bean returns with only
		// the status fields filled. An empty transmission list passes this check and then fails at
		// get(0) with an IndexOutOfBoundsException.
		if( respuesta.getTransmisiones() != null ) {

			LOG.info("***************PETICION  TRAMITADA.**************");
			LOG.info("***************DATOS GENERICOS**************");
			DatosGenericos datosGenericos = respuesta.getTransmisiones().getTransmisionDatos().get(0).getDatosGenericos();

			// The holder object is not checked for null, unlike the trace data below.
			lanNISAESalida.setTipoDocTitular(datosGenericos.getTitular().getTipoDocumentacion());
			LOG.info("TipoDocumentacion: " + datosGenericos.getTitular().getTipoDocumentacion());

			lanNISAESalida.setDocTitular(datosGenericos.getTitular().getDocumentacion());
			LOG.info("Documentacion: " + datosGenericos.getTitular().getDocumentacion());

			lanNISAESalida.setNombreCompletoTitular(datosGenericos.getTitular().getNombreCompleto());
			LOG.info("Nombre completo Titular: " + datosGenericos.getTitular().getNombreCompleto());

			LOG.info("***************DATOS ESPECIFICOS-RETORNO**************");

			// The specific data and its return object must both be present, because only the trace
			// data inside them is checked for null.
			EstadoResultado estadoResultado = respuesta.getTransmisiones().getTransmisionDatos().get(0).getDatosEspecificos().getRetorno().getEstadoResultado();
			LOG.info("Resultado: " + estadoResultado.getResultado());
			lanNISAESalida.setResultado(estadoResultado.getResultado());

			LOG.info("Descripcion: " + estadoResultado.getDescripcion());
			lanNISAESalida.setDescripcionResultado(estadoResultado.getDescripcion());

			Traza datosTraza = respuesta.getTransmisiones().getTransmisionDatos().get(0).getDatosEspecificos().getRetorno().getDatosTraza();

			if( null != datosTraza) {

				LOG.info("FechaCertificado: " + datosTraza.getFechaCertificado());
				lanNISAESalida.setFechaCertificado(datosTraza.getFechaCertificado());

				LOG.info("IdSolicitud: " + datosTraza.getIdSolicitud());

				LOG.info("IdTraza: " + datosTraza.getIdTraza());
				lanNISAESalida.setIdTraza(datosTraza.getIdTraza());

			}else{
				LOG.info("NO hay datosTraza");
			}

		}else {
			LOG.info("**************PETICION NO TRAMITADA. NO HAY TRANSMISIONES. **************");
		}

		return lanNISAESalida;
	}

}
