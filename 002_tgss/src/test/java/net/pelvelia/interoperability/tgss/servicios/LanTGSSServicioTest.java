/*
 * Tests the TGSS service against a ServicioTGSS stub published once per class at the configured
 * NISAE.ENDPOINT. Queries made from a bean and from caller-built Peticion objects both return
 * "0003" directly, with no pending step. Other tests cover how configuration overwrites caller
 * values, how funcionario and titular name defaults are filled, and the error codes for missing
 * parameters (NISAE_004), time outs (NISAE_003) and refused connections (NISAE_001). The network
 * tests change the cached properties and release them in finally, so later tests see the file's
 * values again.
 */
package net.pelvelia.interoperability.tgss.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.Properties;

import javax.xml.ws.Endpoint;

import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Atributos;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.DatosGenericos;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Emisor;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Funcionario;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Peticion;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Solicitante;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.SolicitudTransmision;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Solicitudes;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Titular;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Transmision;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.respuesta.Respuesta;
import net.pelvelia.interoperability.tgss.beans.LanNISAEEntrada;
import net.pelvelia.interoperability.tgss.beans.LanNISAESalida;
import net.pelvelia.interoperability.tgss.excepciones.LanExcepcion;
import net.pelvelia.interoperability.tgss.transformaciones.LanTGSSEntradaPeticion;
import net.pelvelia.interoperability.tgss.utilidades.config.LanConfig;
import nisae.sustituto.ServicioTGSS;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class LanTGSSServicioTest {

	private static final String FICHERO = "LanTGSSNisae.properties";

	private static Endpoint servidor;

	/**
	 * Each test is cut off after 20 seconds, so a time-out test that hangs fails instead of
	 * blocking the run.
	 */
	@Rule
	public Timeout limite = Timeout.seconds(20);

	@BeforeClass
	public static void arrancarServidor() throws Exception {
		servidor = Endpoint.publish(LanConfig.getProperty(FICHERO, "NISAE.ENDPOINT"), new ServicioTGSS());
	}

	@AfterClass
	public static void pararServidor() {
		servidor.stop();
	}

	@Test
	public void consultaDesdeBean() throws Exception {
		LanNISAESalida salida = new LanTGSSServicio("7").consultaTGSS(entrada("PET-1", "11111111H"));

		assertEquals("PET-1", salida.getIdPeticion());
		assertEquals("0003", salida.getCodigoEstado());
		assertEquals("11111111H", salida.getDocTitular());
		// Nombre "Ana", apellido1 "Ruiz" and apellido2 "Lopez" are expected to join with single
		// spaces.
		assertEquals("Ana Ruiz Lopez", salida.getNombreCompletoTitular());
		assertEquals("NEGATIVO", salida.getResultado());
		assertNotNull(salida.getIdTraza());
	}

	@Test
	public void consultaDesdePeticionDelLlamanteLaCompletaConLaConfiguracion() throws Exception {
		Peticion peticion = peticion("PET-2", "12345678Z");
		Emisor emisorDelLlamante = new Emisor();
		emisorDelLlamante.setNifEmisor("B00000000");
		DatosGenericos datosGenericos = peticion.getSolicitudes().getSolicitudTransmision().get(0).getDatosGenericos();
		datosGenericos.setEmisor(emisorDelLlamante);
		// The caller's certificate "OTRO" and emisor NIF "B00000000" are both expected to be
		// overwritten.
		peticion.getAtributos().setCodigoCertificado("OTRO");

		Respuesta respuesta = new LanTGSSServicio("7").consultaTGSS(peticion);

		assertEquals("0003", respuesta.getAtributos().getEstado().getCodigoEstado());
		assertEquals("POSITIVO", respuesta.getTransmisiones().getTransmisionDatos().get(0).getDatosEspecificos()
				.getRetorno().getEstadoResultado().getResultado());
		assertEquals("S0000000J", datosGenericos.getEmisor().getNifEmisor());
		// The configured certificate is written to both atributos and the transmission. Procedure
		// code and finalidad come from the configuration for idProcedimiento "7".
		assertEquals("TGSS_OBLIGACIONES", peticion.getAtributos().getCodigoCertificado());
		assertEquals("TGSS_OBLIGACIONES", datosGenericos.getTransmision().getCodigoCertificado());
		assertEquals("PROC-0007", datosGenericos.getSolicitante().getProcedimiento().getCodProcedimiento());
		assertEquals("Ayudas a la contratacion", datosGenericos.getSolicitante().getFinalidad());
	}

	@Test
	public void funcionarioPorDefectoYNombreCompleto() throws Exception {
		Peticion sinNif = peticion("PET-3", "12345678Z");
		DatosGenericos datosSinNif = sinNif.getSolicitudes().getSolicitudTransmision().get(0).getDatosGenericos();
		// The funcionario has a name but no NIF. The test expects both NIF and name to be replaced
		// by the configured defaults, so "Sin Nif" does not survive.
		datosSinNif.getSolicitante().getFuncionario().setNombreCompletoFuncionario("Sin Nif");
		// A blank apellido1 is expected to be skipped: "Ana", " " and "Lopez" give "Ana Lopez",
		// not "Ana  Lopez".
		datosSinNif.getTitular().setApellido1(" ");
		datosSinNif.getTitular().setApellido2("Lopez");
		Peticion conNif = peticion("PET-4", "12345678Z");
		DatosGenericos datosConNif = conNif.getSolicitudes().getSolicitudTransmision().get(0).getDatosGenericos();
		datosConNif.getSolicitante().getFuncionario().setNombreCompletoFuncionario("Iker Arana");
		datosConNif.getSolicitante().getFuncionario().setNifFuncionario("22222222J");
		// With a NIF present, the caller's funcionario is kept. An already set nombreCompleto is
		// not rebuilt.
		datosConNif.getTitular().setNombreCompleto("Nombre Dado");

		LanTGSSEntradaPeticion entradaPeticion = new LanTGSSEntradaPeticion();
		entradaPeticion.completaObligacionesTributariasPeticion(sinNif, "7");
		entradaPeticion.completaObligacionesTributariasPeticion(conNif, "7");

		assertEquals("00000000T", datosSinNif.getSolicitante().getFuncionario().getNifFuncionario());
		assertEquals("Miren Ugarte Olabe", datosSinNif.getSolicitante().getFuncionario().getNombreCompletoFuncionario());
		assertEquals("Ana Lopez", datosSinNif.getTitular().getNombreCompleto());
		assertEquals("22222222J", datosConNif.getSolicitante().getFuncionario().getNifFuncionario());
		assertEquals("Iker Arana", datosConNif.getSolicitante().getFuncionario().getNombreCompletoFuncionario());
		assertEquals("Nombre Dado", datosConNif.getTitular().getNombreCompleto());
	}

	@Test
	public void parametrosQueFaltanSonNISAE004() throws Exception {
		// "99" has no procedure configuration and an empty Peticion has no Atributos. Both are
		// expected to fail as NISAE_004 rather than NISAE_001.
		assertCodigo("NISAE_004", () -> new LanTGSSServicio("99").consultaTGSS(entrada("PET-5", "12345678Z")));
		assertCodigo("NISAE_004", () -> new LanTGSSServicio("7").consultaTGSS(new Peticion()));
	}

	@Test
	public void tiempoAgotadoEsNISAE003YConexionRechazadaNISAE001() throws Exception {
		// The test relies on getProperties returning the Properties object the service reads.
		// Changes made here reach the new LanTGSSServicio without touching the file.
		Properties propiedades = LanConfig.getProperties(FICHERO);
		// The socket listens but never accepts or answers. The connection can open, but no reply
		// arrives before the short TIME_OUT of 300, so the call ends as NISAE_003.
		try (ServerSocket mudo = new ServerSocket(0)) {
			propiedades.setProperty("NISAE.ENDPOINT", "http://localhost:" + mudo.getLocalPort() + "/nisae/tgss");
			propiedades.setProperty("TIME_OUT", "300");
			LanTGSSServicio servicio = new LanTGSSServicio("7");
			assertCodigo("NISAE_003", () -> servicio.consultaTGSS(entrada("PET-6", "12345678Z")));
		} finally {
			// Releasing the cached file undoes the changed endpoint and TIME_OUT for the following
			// steps and tests.
			LanConfig.configRelease(FICHERO);
		}
		int puertoCerrado;
		// The port is taken from a socket that is closed right away. Nothing listens there
		// afterwards, so the connection is refused, which maps to the generic NISAE_001.
		try (ServerSocket cerrado = new ServerSocket(0)) {
			puertoCerrado = cerrado.getLocalPort();
		}
		try {
			LanConfig.getProperties(FICHERO).setProperty("NISAE.ENDPOINT", "http://localhost:" + puertoCerrado + "/nisae/tgss");
			LanTGSSServicio servicio = new LanTGSSServicio("7");
			assertCodigo("NISAE_001", () -> servicio.consultaTGSS(entrada("PET-7", "12345678Z")));
		} finally {
			LanConfig.configRelease(FICHERO);
		}
	}

	@Test
	public void infoResumeLaPrimeraSolicitud() throws Exception {
		LanTGSSEntradaPeticion entradaPeticion = new LanTGSSEntradaPeticion();
		Peticion peticion = peticion("PET-8", "12345678Z");
		peticion.getSolicitudes().getSolicitudTransmision().get(0).getDatosGenericos().getSolicitante().setIdExpediente("EXP-1");

		// Same format as the tax-obligations info: document, then expediente. An empty Peticion
		// gives the empty string.
		assertEquals(" Documento : 12345678Z Expediente : EXP-1", entradaPeticion.info(peticion));
		assertEquals("", entradaPeticion.info(new Peticion()));
	}

	/**
	 * Lets a lambda throw the checked LanExcepcion so assertCodigo can run any service call.
	 */
	interface Llamada {
		Object llamar() throws LanExcepcion;
	}

	/**
	 * Fails if the call returns. Otherwise it checks only the message prefix, since the message is
	 * the trimmed code plus description. Exceptions other than LanExcepcion propagate and fail the
	 * test.
	 */
	static void assertCodigo(String codigo, Llamada llamada) {
		try {
			llamada.llamar();
			fail("Se esperaba " + codigo);
		} catch (LanExcepcion e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(codigo));
		}
	}

	/**
	 * Builds a complete bean with consentimiento "SI". Tests change only the id and the titular
	 * document.
	 */
	private static LanNISAEEntrada entrada(String idPeticion, String documento) {
		LanNISAEEntrada entrada = new LanNISAEEntrada();
		entrada.setIdPeticion(idPeticion);
		entrada.setFechaHoraPeticion("2026-12-18T10:00:00");
		entrada.setConsentimiento("SI");
		entrada.setTipoDocTitular("NIF");
		entrada.setDocTitular(documento);
		entrada.setNombreTitular("Ana");
		entrada.setApellido1("Ruiz");
		entrada.setApellido2("Lopez");
		return entrada;
	}

	/**
	 * Builds a Peticion with an empty Funcionario, no emisor and no certificate, so the tests can
	 * see which values configuration fills in. Unlike the tax-obligations helper, it has no
	 * DatosEspecificos.
	 */
	private static Peticion peticion(String idPeticion, String documento) {
		Atributos atributos = new Atributos();
		atributos.setIdPeticion(idPeticion);
		Titular titular = new Titular();
		titular.setTipoDocumentacion("NIF");
		titular.setDocumentacion(documento);
		titular.setNombre("Ana");
		titular.setApellido1("Ruiz");
		Solicitante solicitante = new Solicitante();
		solicitante.setConsentimiento("SI");
		solicitante.setFuncionario(new Funcionario());
		Transmision transmision = new Transmision();
		transmision.setIdSolicitud(idPeticion);
		DatosGenericos datosGenericos = new DatosGenericos();
		datosGenericos.setSolicitante(solicitante);
		datosGenericos.setTitular(titular);
		datosGenericos.setTransmision(transmision);
		SolicitudTransmision solicitudTransmision = new SolicitudTransmision();
		solicitudTransmision.setDatosGenericos(datosGenericos);
		Peticion peticion = new Peticion();
		peticion.setAtributos(atributos);
		peticion.setSolicitudes(new Solicitudes());
		peticion.getSolicitudes().getSolicitudTransmision().add(solicitudTransmision);
		return peticion;
	}
}
