/*
 * Stand-in, not the NISAE platform: its TGSS service, answered at once. The answer (estado 0003)
 * carries the request's titular, POSITIVO or NEGATIVO from deudores.txt, and a new trace.
 */
package nisae.sustituto;

import java.time.LocalDate;
import java.util.UUID;

import javax.jws.WebService;

import net.pelvelia.integration.ejie.consultaObligacionesTGSS.datosEspecificos.DatosEspecificos;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.datosEspecificos.EstadoResultado;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.datosEspecificos.Retorno;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.datosEspecificos.Traza;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Peticion;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.SolicitudTransmision;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.respuesta.Atributos;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.respuesta.DatosGenericos;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.respuesta.Estado;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.respuesta.Respuesta;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.respuesta.Titular;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.respuesta.TransmisionDatos;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.respuesta.Transmisiones;
import net.pelvelia.integration.service.ejie.consultaObligacionesTGSS.impl.jaxws.IntermediacionPortType;

@WebService(endpointInterface = "net.pelvelia.integration.service.ejie.consultaObligacionesTGSS.impl.jaxws.IntermediacionPortType",
		targetNamespace = "http://www.map.es/xml-schemas", serviceName = "x53jiServicioIntermediacion", portName = "IntermediacionPort")
public class ServicioTGSS implements IntermediacionPortType {

	@Override
	public Respuesta peticionSincrona(Peticion peticion) {
		Respuesta respuesta = respuesta(peticion.getAtributos(), estado("0003", "Tramitada"));
		respuesta.setTransmisiones(transmisiones(peticion.getSolicitudes().getSolicitudTransmision().get(0)));
		return respuesta;
	}

	private static Respuesta respuesta(net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Atributos atributosPeticion, Estado estado) {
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

	private static Estado estado(String codigo, String literal) {
		Estado estado = new Estado();
		estado.setCodigoEstado(codigo);
		estado.setLiteralError(literal);
		return estado;
	}

	private static Transmisiones transmisiones(SolicitudTransmision solicitud) {
		net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Titular titularPeticion = solicitud.getDatosGenericos().getTitular();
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
