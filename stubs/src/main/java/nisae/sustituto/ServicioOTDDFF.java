/*
 * Stand-in, not the NISAE platform: its tax-obligations service, which answers later. A request
 * with Solicitudes gets estado 0002 with a secondary code, and its answer (estado 0003, computed
 * like the TGSS one) is kept by idPeticion. A follow-up without Solicitudes, with that idPeticion
 * and code, gets the kept answer; any other gets estado 0404.
 */
package nisae.sustituto;

import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jws.WebService;

import net.pelvelia.integration.ejie.consultaObligacionesTributarias.datosEspecificos.DatosEspecificos;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.datosEspecificos.EstadoResultado;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.datosEspecificos.Retorno;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.datosEspecificos.Traza;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Peticion;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.SolicitudTransmision;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.respuesta.Atributos;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.respuesta.DatosGenericos;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.respuesta.Estado;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.respuesta.Respuesta;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.respuesta.Titular;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.respuesta.TransmisionDatos;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.respuesta.Transmisiones;
import net.pelvelia.integration.service.ejie.consultaObligacionesTributarias.impl.jaxws.IntermediacionPortType;

@WebService(endpointInterface = "net.pelvelia.integration.service.ejie.consultaObligacionesTributarias.impl.jaxws.IntermediacionPortType",
		targetNamespace = "http://www.map.es/xml-schemas", serviceName = "x53jiServicioIntermediacion", portName = "IntermediacionPort")
public class ServicioOTDDFF implements IntermediacionPortType {

	private final Map<String, Respuesta> respuestas = new ConcurrentHashMap<String, Respuesta>();

	private final AtomicInteger secuencia = new AtomicInteger();

	@Override
	public Respuesta peticionSincrona(Peticion peticion) {
		net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Atributos atributosPeticion = peticion.getAtributos();
		if (peticion.getSolicitudes() != null) {
			String codigoEstadoSecundario = String.format("%06d", secuencia.incrementAndGet());
			Respuesta tramitada = respuesta(atributosPeticion, estado("0003", "Tramitada", codigoEstadoSecundario, null));
			tramitada.setTransmisiones(transmisiones(peticion.getSolicitudes().getSolicitudTransmision().get(0)));
			respuestas.put(atributosPeticion.getIdPeticion(), tramitada);
			return respuesta(atributosPeticion, estado("0002", "En proceso", codigoEstadoSecundario, "1"));
		}
		String codigoEstadoSecundario = atributosPeticion.getEstado() == null ? null : atributosPeticion.getEstado().getCodigoEstadoSecundario();
		Respuesta guardada = respuestas.get(atributosPeticion.getIdPeticion());
		if (guardada == null || !guardada.getAtributos().getEstado().getCodigoEstadoSecundario().equals(codigoEstadoSecundario)) {
			return respuesta(atributosPeticion, estado("0404", "Peticion desconocida o codigo de estado secundario incorrecto", codigoEstadoSecundario, null));
		}
		return guardada;
	}

	private static Respuesta respuesta(net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Atributos atributosPeticion, Estado estado) {
		Atributos atributos = new Atributos();
		atributos.setIdPeticion(atributosPeticion.getIdPeticion());
		atributos.setNumElementos(1);
		atributos.setTimeStamp(ServidorNISAE.ahora());
		atributos.setCodigoCertificado(atributosPeticion.getCodigoCertificado());
		atributos.setEstado(estado);
		Respuesta respuesta = new Respuesta();
		respuesta.setAtributos(atributos);
		return respuesta;
	}

	private static Estado estado(String codigo, String literal, String codigoEstadoSecundario, String tiempoEstimadoRespuesta) {
		Estado estado = new Estado();
		estado.setCodigoEstado(codigo);
		estado.setLiteralError(literal);
		estado.setCodigoEstadoSecundario(codigoEstadoSecundario);
		estado.setTiempoEstimadoRespuesta(tiempoEstimadoRespuesta);
		return estado;
	}

	private static Transmisiones transmisiones(SolicitudTransmision solicitud) {
		net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Titular titularPeticion = solicitud.getDatosGenericos().getTitular();
		Titular titular = new Titular();
		titular.setTipoDocumentacion(titularPeticion.getTipoDocumentacion());
		titular.setDocumentacion(titularPeticion.getDocumentacion());
		titular.setNombreCompleto(titularPeticion.getNombreCompleto());
		DatosGenericos datosGenericos = new DatosGenericos();
		datosGenericos.setTitular(titular);

		EstadoResultado estadoResultado = new EstadoResultado();
		estadoResultado.setResultado(ServidorNISAE.resultado(titularPeticion.getDocumentacion()));
		estadoResultado.setDescripcion(ServidorNISAE.descripcion(estadoResultado.getResultado()));
		Traza traza = new Traza();
		traza.setIdSolicitud(solicitud.getDatosGenericos().getTransmision().getIdSolicitud());
		traza.setIdTraza(UUID.randomUUID().toString());
		traza.setFechaCertificado(LocalDate.now().toString());
		Retorno retorno = new Retorno();
		retorno.setEstadoResultado(estadoResultado);
		retorno.setDatosTraza(traza);
		DatosEspecificos datosEspecificos = new DatosEspecificos();
		datosEspecificos.setRetorno(retorno);

		TransmisionDatos transmisionDatos = new TransmisionDatos();
		transmisionDatos.setDatosGenericos(datosGenericos);
		transmisionDatos.setDatosEspecificos(datosEspecificos);
		Transmisiones transmisiones = new Transmisiones();
		transmisiones.getTransmisionDatos().add(transmisionDatos);
		return transmisiones;
	}
}
