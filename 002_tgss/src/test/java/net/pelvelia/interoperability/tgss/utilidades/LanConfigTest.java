/*
 * Tests LanConfig and Util.compruebaNuloVacio. LanConfig keeps a properties file's values after
 * its first read, and changes made through getProperties show up in getProperty until
 * configRelease makes the next read go back to the file. A missing file still yields a value, and
 * if neither the file nor its fallback is found the read fails with CONF_002. The tests share
 * LanConfig's static state, so each one restores what it changes or sets up what it needs.
 */
package net.pelvelia.interoperability.tgss.utilidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import net.pelvelia.interoperability.tgss.excepciones.LanUtilExcepcion;
import net.pelvelia.interoperability.tgss.utilidades.config.LanConfig;

import org.junit.Test;

public class LanConfigTest {

	/**
	 * The file must be readable at test time and hold TIME_OUT=30000, which the first test
	 * expects.
	 */
	private static final String FICHERO = "LanTGSSNisae.properties";

	@Test
	public void leeModificaYRecargaPropiedades() throws Exception {
		assertEquals("30000", LanConfig.getProperty(FICHERO, "TIME_OUT"));
		assertNull(LanConfig.getProperty(FICHERO, "NO_EXISTE"));

		// This only passes if getProperties returns the cached object itself, so a change to it is
		// what getProperty reads next.
		LanConfig.getProperties(FICHERO).setProperty("TIME_OUT", "5");
		assertEquals("5", LanConfig.getProperty(FICHERO, "TIME_OUT"));

		// Dropping the cache puts TIME_OUT back to 30000 for any test that runs after this one.
		LanConfig.configRelease(FICHERO);
		assertEquals("30000", LanConfig.getProperty(FICHERO, "TIME_OUT"));
	}

	@Test
	public void sinFicheroSeLeeSuVarianteTest() throws Exception {
		// This makes sure LanConfig has already been set up before the missing file is asked for,
		// unlike the next test.
		LanConfig.getProperty(FICHERO, "TIME_OUT");

		assertEquals("valor de prueba", LanConfig.getProperty("LanPrueba.properties", "CLAVE"));
		// Once tried, the missing file is not loaded again: the read itself falls back.
		assertEquals("valor de prueba", LanConfig.getProperty("LanPrueba.properties", "CLAVE"));
	}

	@Test
	public void primeraLecturaSinFicheroPruebaSuVarianteTestYSinNingunoEsCONF002() throws Exception {
		// As in a new JVM, where no file has been read yet.
		Field instancia = LanConfig.class.getDeclaredField("instance");
		instancia.setAccessible(true);
		// The field is static, so the target object is null; clearing it makes the next read start
		// from scratch.
		instancia.set(null, null);

		assertEquals("valor de prueba", LanConfig.getProperty("LanPrueba.properties", "CLAVE"));
		try {
			LanConfig.getProperty("LanNoExiste.properties", "CLAVE");
			fail("Se esperaba CONF_002");
		} catch (LanUtilExcepcion e) {
			// The message is also passed as the assertion text, so a failure shows which error
			// actually came back.
			assertTrue(e.getMessage(), e.getMessage().startsWith("CONF_002"));
		}
	}

	@Test
	public void compruebaNuloVacioListaLosAtributosQueFaltan() {
		assertNull(Util.compruebaNuloVacio("12345678Z", "nif", null));

		// A blank value counts as empty, so this call starts the builder with "nif, ".
		StringBuilder faltan = Util.compruebaNuloVacio(" ", "nif", null);
		faltan = Util.compruebaNuloVacio(null, "nombre", faltan);
		// A value that is present leaves the builder unchanged, so only nif and nombre are listed.
		faltan = Util.compruebaNuloVacio("Ana", "apellido1", faltan);

		assertEquals("Los siguientes atributos:nif, nombre, ", faltan.toString());
	}
}
