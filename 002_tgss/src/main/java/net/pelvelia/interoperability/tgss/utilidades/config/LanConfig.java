package net.pelvelia.interoperability.tgss.utilidades.config;

import static net.pelvelia.interoperability.tgss.utilidades.constantes.LanErrores.CONF_CLASE_NO_ENCONTRADA;
import static net.pelvelia.interoperability.tgss.utilidades.constantes.LanErrores.CONF_FICHERO_NO_ENCONTRADO;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

import net.pelvelia.interoperability.tgss.excepciones.LanUtilExcepcion;

/**
 * Clase que contiene el juego completo de propiedades internas de la plataforma
 *
 */
public final class LanConfig  {

	/** Instancia del singleton */
	private static volatile LanConfig instance = null;

	/** Coleccion con las propiedades en el formato <Nombre-Fichero, Objeto> */
	private static Hashtable propertiesTable = new Hashtable();

	/** Coleccion con los ficheros que han sido seleccionados al menos una vez */
	private static Set pathTrys = Collections.synchronizedSet(new HashSet());

	/** Nombre de la aplicacion en el fichero de propiedades de excepciones */
	private static final String APP_NAME = "CONF_UTIL";

	/**
	 * Constructor privado de acceso al singleton
	 *
	 * @param rutas Cadena con el nombre del fichero de propiedades
	 * @throws IOException
	 */
	private LanConfig(final String[] rutas) throws IOException {
		Properties propertiesAux = new Properties();

		// Each path is marked as tried before it is loaded. propertiesAux keeps every file loaded
		// so far, so each stored entry also contains the keys of earlier paths.
		for (int i = 0; i < rutas.length; i++) {
			pathTrys.add(rutas[i]);

			InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(rutas[i]);
			// A missing file is left without an entry, as chargePropertyPath leaves it.
			if (in == null) {
				continue;
			}
			try {
				propertiesAux.load(in);
			} finally {
				in.close();
			}
			Properties properties = (Properties) propertiesAux.clone();
			propertiesTable.put(rutas[i], properties);
		}

	}

	/**
	 * Obtencion de la instancia del singleton
	 *
	 * @param rutas Cadena con el nombre del fichero de propiedades
	 * @return Instancia del singleton
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	public static LanConfig getCurrentInstance(final String[] rutas) throws ClassNotFoundException, IOException {
		try {
			// The constructor runs only once. Paths passed to later calls are ignored here.
			if (instance == null) {
				synchronized (LanConfig.class) {
					if (instance == null) {
						instance = new LanConfig(rutas);
					}
				}
			}

			return instance;
		} catch (final Exception e) {
			// Any failure reaches callers as the declared IOException, which they report as CONF_002.
			throw new IOException(e);
		}

	}

	/**
	 * Devuelve el valor de una propiedad
	 *
	 * @param propertyPath Nombre del fichero de propiedades
	 * @param property Nombre de la propiedad
	 * @return String con el valor actual de la propiedad
	 * @throws LanUtilExcepcion
	 */
	public static String getProperty(final String propertyPath, final String property) throws LanUtilExcepcion {
		// Loads the file on first use and then reads from propertiesTable. If that read fails, it
		// retries with "Test" inserted before ".properties", so LanTGSSNisae.properties becomes
		// LanTGSSNisaeTest.properties. Returns null for an absent key.
		String propertyStr = null;
		if (instance == null) {

			final String[] args = { propertyPath };
			try {
				instance = getCurrentInstance(args);
			} catch (final ClassNotFoundException e) {
				throw new LanUtilExcepcion(null, APP_NAME, CONF_CLASE_NO_ENCONTRADA, e, 1);
			} catch (final IOException e) {
				throw new LanUtilExcepcion(null, APP_NAME, CONF_FICHERO_NO_ENCONTRADO, e, 1);
			}

		} else {
			// A path is loaded at most once while it stays in pathTrys. configRelease removes it,
			// so the next call reloads it.
			if (!instance.isInPathTry(propertyPath)) {
				try {
					instance.chargePropertyPath(propertyPath);
				} catch (final IOException e) {
					throw new LanUtilExcepcion(null, APP_NAME, CONF_FICHERO_NO_ENCONTRADO, e, 1);
				}catch (final Throwable e){
					try{


					// If the name lacks ".properties", indexOf gives -1 and substring throws, which
					// ends as CONF_002 like a missing Test file.
					String propertyPathTest = propertyPath.substring(0, propertyPath.indexOf(".properties"));
					propertyPathTest = propertyPathTest + "Test.properties";
					instance.chargePropertyPath(propertyPathTest);
					propertyStr = ((Properties) propertiesTable.get(propertyPathTest)).getProperty(property);
					return propertyStr;
					}catch (final IOException | RuntimeException ex) {
						throw new LanUtilExcepcion(null, APP_NAME, CONF_FICHERO_NO_ENCONTRADO, ex, 1);
					}

				}
			}
		}
		try {
			// A path with no stored entry throws a NullPointerException here, which triggers the
			// Test-file fallback.
			propertyStr = ((Properties) propertiesTable.get(propertyPath)).getProperty(property);
		}catch (final Throwable e){
			try{


				String propertyPathTest = propertyPath.substring(0, propertyPath.indexOf(".properties"));
				propertyPathTest = propertyPathTest + "Test.properties";
				instance.chargePropertyPath(propertyPathTest);
				propertyStr = ((Properties) propertiesTable.get(propertyPathTest)).getProperty(property);
				return propertyStr;
				}catch (final IOException | RuntimeException ex) {
					throw new LanUtilExcepcion(null, APP_NAME, CONF_FICHERO_NO_ENCONTRADO, ex, 1);
				}



		}

		return propertyStr;

	}

	/**
	 * Metodo que comprueba si una ruta ha sido cargada previamente en el juego de propiedades actual
	 *
	 * @param path Ruta a comprobar
	 * @return true si ha sido cargada
	 */
	private boolean isInPathTry(final String path) {
		return pathTrys.contains(path);
	}

	/**
	 * Metodo para agregar una nueva ruta en el juego de propiedades actual
	 *
	 * @param propertyPath
	 * @throws IOException
	 */
	private void chargePropertyPath(final String propertyPath) throws IOException {
		// Marked as tried before loading, so a failed load is not retried until configRelease.
		pathTrys.add(propertyPath);
		final InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(propertyPath);
		// A missing file leaves no entry: getProperty then tries its Test variant, getProperties
		// reports CONF_002.
		if (in == null) {
			return;
		}
		final Properties properties = new Properties();
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		// Replaces any earlier entry for the same path.
		propertiesTable.put(propertyPath, properties);
	}

	/**
	 * Metodo que devuelve el juego completo de propiedades cargada
	 *
	 * @param propertyPath Nombre del fichero de propiedades
	 * @return Collecion de propiedades
	 * @throws LanUtilExcepcion
	 */
	public static Properties getProperties(final String propertyPath) throws LanUtilExcepcion {
		if (instance == null) {
			final String[] args = { propertyPath };
			try {
				instance = getCurrentInstance(args);
			} catch (final ClassNotFoundException e) {
				throw new LanUtilExcepcion(null, APP_NAME, CONF_CLASE_NO_ENCONTRADA, e, 1);
			} catch (final IOException e) {
				throw new LanUtilExcepcion(null, APP_NAME, CONF_FICHERO_NO_ENCONTRADO, e, 1);
			}
		} else {
			if (!instance.isInPathTry(propertyPath)) {
				try {
					instance.chargePropertyPath(propertyPath);
				} catch (final IOException e) {
					throw new LanUtilExcepcion(null, APP_NAME, CONF_FICHERO_NO_ENCONTRADO, e, 1);
				}
			}
		}
		// A path with no stored entry, such as a missing file, is CONF_002.
		final Properties properties = (Properties) propertiesTable.get(propertyPath);
		if (properties == null) {
			throw new LanUtilExcepcion(null, APP_NAME, CONF_FICHERO_NO_ENCONTRADO, null, 1);
		}
		return properties;
	}

	/**
	 * Metodo para eliminar una ruta de la lista de rutas ya cargadas
	 *
	 * @param path Path a eliminar
	 */
	public static void configRelease(final String path) {
		// Clears only the tried mark. The loaded Properties stay in propertiesTable until a reload
		// replaces them.
		pathTrys.remove(path);
	}

}
