/*
 * Stand-in, not the NISAE platform: a small working replacement of its intermediation server, so
 * the libraries can be tried and tested on this machine. It publishes ServicioTGSS and
 * ServicioOTDDFF with javax.xml.ws.Endpoint and computes each answer from the request and from
 * deudores.txt (documents with unpaid obligations).
 */
package nisae.sustituto;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.xml.ws.Endpoint;

public final class ServidorNISAE {

	static final String RESULTADO_POSITIVO = "POSITIVO";
	static final String RESULTADO_NEGATIVO = "NEGATIVO";

	private static final Set<String> DEUDORES = leerDeudores();

	private ServidorNISAE() {
	}

	/**
	 * Arguments: the TGSS and the OTDDFF properties files; each service is published at the
	 * NISAE.ENDPOINT of its file. Runs until the process is stopped.
	 */
	public static void main(String[] args) throws IOException, InterruptedException {
		String direccionTGSS = leerEndpoint(args[0]);
		String direccionOTDDFF = leerEndpoint(args[1]);
		Endpoint.publish(direccionTGSS, new ServicioTGSS());
		Endpoint.publish(direccionOTDDFF, new ServicioOTDDFF());
		System.out.println("Servidor NISAE de sustitucion: TGSS en " + direccionTGSS + ", OTDDFF en " + direccionOTDDFF
				+ ". Ctrl+C para pararlo.");
		Thread.currentThread().join();
	}

	private static String leerEndpoint(String fichero) throws IOException {
		Properties propiedades = new Properties();
		try (InputStream entrada = new FileInputStream(fichero)) {
			propiedades.load(entrada);
		}
		return propiedades.getProperty("NISAE.ENDPOINT");
	}

	private static Set<String> leerDeudores() {
		Set<String> documentos = new HashSet<String>();
		try (BufferedReader lector = new BufferedReader(new InputStreamReader(
				ServidorNISAE.class.getResourceAsStream("deudores.txt"), StandardCharsets.UTF_8))) {
			for (String linea = lector.readLine(); linea != null; linea = lector.readLine()) {
				if (!linea.isBlank() && !linea.startsWith("#")) {
					documentos.add(linea.trim().toUpperCase());
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("No se puede leer deudores.txt", e);
		}
		return documentos;
	}

	/** NEGATIVO when the document is listed in deudores.txt, POSITIVO otherwise. */
	static String resultado(String documento) {
		return documento != null && DEUDORES.contains(documento.trim().toUpperCase()) ? RESULTADO_NEGATIVO : RESULTADO_POSITIVO;
	}

	static String descripcion(String resultado) {
		return RESULTADO_NEGATIVO.equals(resultado) ? "El titular tiene obligaciones pendientes de pago"
				: "El titular esta al corriente de sus obligaciones";
	}

	static String ahora() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}
}
