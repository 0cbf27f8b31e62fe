/*
 * Tests the tax-obligations services end to end against a ServicioOTDDFF published once per class
 * at the configured NISAE.ENDPOINT. Calls are made both from an LanNISAEEntrada bean and from
 * caller-built Peticion objects. The pending-then-follow-up sequence is checked: the first answer
 * is "0002" with a secondary code, and sending that code back gives "0003" with data. The tests
 * also check that caller values are overwritten from configuration, that a follow-up Peticion is
 * completed in place, and that a Peticion without Atributos fails with NISAE_004.
 */
package net.pelvelia.interoperability.otddff.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.xml.ws.Endpoint;

import net.pelvelia.integration.ejie.consultaObligacionesTributarias.datosEspecificos.Consulta;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.datosEspecificos.DatosConsulta;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.datosEspecificos.DatosEspecificos;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Atributos;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.DatosGenericos;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Emisor;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Peticion;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Solicitante;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.SolicitudTransmision;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Solicitudes;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Titular;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Transmision;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.respuesta.Respuesta;
import net.pelvelia.integration.ejie.solicitudRespuestaOT.peticion.Estado;
import net.pelvelia.interoperability.otddff.transformaciones.LanConsultaOTEntradaPeticion;
import net.pelvelia.interoperability.tgss.beans.LanNISAEEntrada;
import net.pelvelia.interoperability.tgss.beans.LanNISAESalida;
import net.pelvelia.interoperability.tgss.excepciones.LanExcepcion;
import net.pelvelia.interoperability.tgss.utilidades.config.LanConfig;
import nisae.sustituto.ServicioOTDDFF;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LanConsultaObligacionesTributariasServicioTest {

	/**
	 * Shared by all tests; it must stay published until pararServidor runs.
	 */
	private static Endpoint servidor;

	@BeforeClass
	public static void arrancarServidor() throws Exception {
		// The service under test reads the same property, so publishing here makes it call this
		// in-process stub.
		servidor = Endpoint.publish(LanConfig.getProperty("LanOTDDFFNisae.properties", "NISAE.ENDPOINT"), new ServicioOTDDFF());
	}

	@AfterClass
	public static void pararServidor() {
		servidor.stop();
	}

	@Test
	public void primeraLlamadaPendienteYSegundaConSuCodigo() throws Exception {
		// "7" is the idProcedimiento used throughout; the tests expect configuration for it to
		// exist.
		LanConsultaObligacionesTributariasServicio servicio = new LanConsultaObligacionesTributariasServicio("7");
		LanNISAEEntrada entrada = new LanNISAEEntrada();
		entrada.setIdPeticion("OT-1");
		entrada.setFechaHoraPeticion("2026-12-18T10:00:00");
		entrada.setConsentimiento("SI");
		entrada.setTerritorio("48");
		entrada.setTipoDocTitular("NIF");
		entrada.setDocTitular("X1234567L");
		entrada.setNombreTitular("Jon");
		entrada.setApellido1("Etxebarria");

		// No codigoEstadoSecundario is set yet, so this is a first call. It is expected to come
		// back pending, with no resultado but a secondary code.
		LanNISAESalida pendiente = servicio.consultaObligacionesTributarias(entrada);

		assertEquals("0002", pendiente.getCodigoEstado());
		assertNotNull(pendiente.getCodigoEstadoSecundario());
		assertNull(pendiente.getResultado());

		// The same entrada object is reused for the second call; adding the secondary code is the
		// only change. The test expects that alone to turn the call into a follow-up that returns
		// processed data for "OT-1".
		entrada.setCodigoEstadoSecundario(pendiente.getCodigoEstadoSecundario());
		LanNISAESalida tramitada = servicio.consultaObligacionesTributarias(entrada);

		assertEquals("0003", tramitada.getCodigoEstado());
		assertEquals("OT-1", tramitada.getIdPeticion());
		// Nombre "Jon" and apellido1 "Etxebarria" are expected to come back joined with one space.
		assertEquals("Jon Etxebarria", tramitada.getNombreCompletoTitular());
		assertEquals("NEGATIVO", tramitada.getResultado());
	}

	@Test
	public void consultaDesdePeticionDelLlamanteLaCompletaConLaConfiguracion() throws Exception {
		// The caller supplies a Peticion with tipoTramite "OTRO" and no emisor; an emisor with a
		// different NIF is added next.
		Peticion peticion = peticion("OT-2");
		DatosGenericos datosGenericos = peticion.getSolicitudes().getSolicitudTransmision().get(0).getDatosGenericos();
		Emisor emisorDelLlamante = new Emisor();
		emisorDelLlamante.setNifEmisor("B00000000");
		datosGenericos.setEmisor(emisorDelLlamante);

		// The Peticion is completed in place, so the assertions below read the caller's own
		// objects after the call.
		Respuesta respuesta = new LanConsultaObligacionesTributariasServicio("7").consultaObligacionesTributarias(peticion);

		assertEquals("0002", respuesta.getAtributos().getEstado().getCodigoEstado());
		// The caller's emisor NIF "B00000000" is replaced by the configured one. The same holds
		// for the transmission certificate and tipoTramite ("OTRO" becomes "SUBVENCIONES"), while
		// territorio "48" is kept.
		assertEquals("S0000000J", datosGenericos.getEmisor().getNifEmisor());
		assertEquals("OTDDFF_OBLIGACIONES", datosGenericos.getTransmision().getCodigoCertificado());
		DatosConsulta datosConsulta = peticion.getSolicitudes().getSolicitudTransmision().get(0).getDatosEspecificos().getConsulta().getDatosConsulta();
		assertEquals("SUBVENCIONES", datosConsulta.getTipoTramite());
		assertEquals("48", datosConsulta.getTerritorio());
	}

	@Test
	public void solicitudRespuestaDesdePeticionDelLlamante() throws Exception {
		// Gets a pending answer for "OT-3" only to obtain a secondary code for the follow-up.
		Respuesta pendiente = new LanConsultaObligacionesTributariasServicio("7").consultaObligacionesTributarias(peticion("OT-3"));
		net.pelvelia.integration.ejie.solicitudRespuestaOT.peticion.Peticion seguimiento = new net.pelvelia.integration.ejie.solicitudRespuestaOT.peticion.Peticion();
		seguimiento.setAtributos(new net.pelvelia.integration.ejie.solicitudRespuestaOT.peticion.Atributos());
		seguimiento.getAtributos().setIdPeticion("OT-3");
		seguimiento.getAtributos().setEstado(new Estado());
		seguimiento.getAtributos().getEstado().setCodigoEstadoSecundario(pendiente.getAtributos().getEstado().getCodigoEstadoSecundario());
		// Solicitudes are set on purpose so the test can check that
		// completaObligacionesTributariasPeticion drops them.
		seguimiento.setSolicitudes(new net.pelvelia.integration.ejie.solicitudRespuestaOT.peticion.Solicitudes());

		net.pelvelia.integration.ejie.solicitudRespuestaOT.respuesta.Respuesta respuesta = new LanSolicitudRespuestaOTServicio("7").solicitudRespuestaOT(seguimiento);

		assertEquals("0003", respuesta.getAtributos().getEstado().getCodigoEstado());
		assertEquals("POSITIVO", respuesta.getTransmisiones().getTransmisionDatos().get(0).getDatosEspecificos()
				.getRetorno().getEstadoResultado().getResultado());
		// The follow-up Peticion is changed in place: configured certificate, configured
		// codigoEstado "0001", and solicitudes set to null. The secondary code set by the caller
		// is kept.
		assertEquals("OTDDFF_OBLIGACIONES", seguimiento.getAtributos().getCodigoCertificado());
		assertEquals("0001", seguimiento.getAtributos().getEstado().getCodigoEstado());
		assertNull(seguimiento.getSolicitudes());
	}

	@Test
	public void peticionSinAtributosEsNISAE004() throws Exception {
		try {
			new LanConsultaObligacionesTributariasServicio("7").consultaObligacionesTributarias(new Peticion());
			fail("Se esperaba NISAE_004");
		} catch (LanExcepcion e) {
			// The exception text is codigoError plus descripcion, trimmed. " NISAE_004 - Parámetro
			// nulo o vacio: " plus " Atributos" becomes "NISAE_004 - Parámetro nulo o vacio:
			// Atributos", which starts with "NISAE_004".
			assertTrue(e.getMessage(), e.getMessage().startsWith("NISAE_004"));
		}
		try {
			// The follow-up service is checked the same way, through its own
			// completaObligacionesTributariasPeticion.
			new LanSolicitudRespuestaOTServicio("7").solicitudRespuestaOT(new net.pelvelia.integration.ejie.solicitudRespuestaOT.peticion.Peticion());
			fail("Se esperaba NISAE_004");
		} catch (LanExcepcion e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("NISAE_004"));
		}
	}

	@Test
	public void infoResumeLaPrimeraSolicitud() throws Exception {
		LanConsultaOTEntradaPeticion entradaPeticion = new LanConsultaOTEntradaPeticion();
		Peticion peticion = peticion("OT-4");
		peticion.getSolicitudes().getSolicitudTransmision().get(0).getDatosGenericos().getSolicitante().setIdExpediente("EXP-2");

		// info reads the first solicitud's titular document and expediente id. An empty Peticion
		// gives the empty string rather than an exception.
		assertEquals(" Documento : 12345678Z Expediente : EXP-2", entradaPeticion.info(peticion));
		assertEquals("", entradaPeticion.info(new Peticion()));
	}

	/**
	 * Builds a first-call Peticion with one SolicitudTransmision. It has no emisor, no certificate
	 * and tipoTramite "OTRO", so the tests can see what the service overwrites. The transmission's
	 * idSolicitud reuses idPeticion.
	 */
	private static Peticion peticion(String idPeticion) {
		Atributos atributos = new Atributos();
		atributos.setIdPeticion(idPeticion);
		Titular titular = new Titular();
		titular.setTipoDocumentacion("NIF");
		titular.setDocumentacion("12345678Z");
		titular.setNombre("Ana");
		titular.setApellido1("Ruiz");
		Solicitante solicitante = new Solicitante();
		solicitante.setConsentimiento("SI");
		Transmision transmision = new Transmision();
		transmision.setIdSolicitud(idPeticion);
		DatosGenericos datosGenericos = new DatosGenericos();
		datosGenericos.setSolicitante(solicitante);
		datosGenericos.setTitular(titular);
		datosGenericos.setTransmision(transmision);
		DatosConsulta datosConsulta = new DatosConsulta();
		datosConsulta.setTerritorio("48");
		datosConsulta.setTipoTramite("OTRO");
		DatosEspecificos datosEspecificos = new DatosEspecificos();
		datosEspecificos.setConsulta(new Consulta());
		datosEspecificos.getConsulta().setDatosConsulta(datosConsulta);
		SolicitudTransmision solicitudTransmision = new SolicitudTransmision();
		solicitudTransmision.setDatosGenericos(datosGenericos);
		solicitudTransmision.setDatosEspecificos(datosEspecificos);
		Peticion peticion = new Peticion();
		peticion.setAtributos(atributos);
		peticion.setSolicitudes(new Solicitudes());
		// The solicitud is added to the list returned by the getter; no setter for that list is
		// used.
		peticion.getSolicitudes().getSolicitudTransmision().add(solicitudTransmision);
		return peticion;
	}
}
