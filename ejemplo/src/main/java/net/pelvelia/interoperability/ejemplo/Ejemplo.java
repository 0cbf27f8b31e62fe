/*
 * Command-line client: args[0] picks the form, args[1] goes to the service constructor and args[2]
 * becomes the idPeticion. Every form gets the same timestamp and consent before a branch adds its
 * own fields. The tgss and ot forms fill the holder through titular, each from its own offset. A
 * wrong form or argument count prints USO and exits with 2.
 */
package net.pelvelia.interoperability.ejemplo;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.pelvelia.interoperability.otddff.servicios.LanConsultaObligacionesTributariasServicio;
import net.pelvelia.interoperability.tgss.beans.LanNISAEEntrada;
import net.pelvelia.interoperability.tgss.beans.LanNISAESalida;
import net.pelvelia.interoperability.tgss.excepciones.LanExcepcion;
import net.pelvelia.interoperability.tgss.servicios.LanTGSSServicio;
import net.pelvelia.interoperability.tgss.utilidades.constantes.LanConstantes;

/**
 * An application's part in a NISAE query: it fills a LanNISAEEntrada, calls a service and prints
 * the LanNISAESalida, one "campo: valor" a line. On a LanExcepcion it prints its text and exits 1.
 */
public class Ejemplo {

	/**
	 * tgss needs at least 7 arguments and ot at least 8, because apellido2 is optional; any
	 * further arguments are ignored, while ot-respuesta needs exactly 4.
	 */
	private static final String USO = "Uso:\n"
			+ "  tgss <idProcedimiento> <idPeticion> <tipoDoc> <documento> <nombre> <apellido1> [<apellido2>]\n"
			+ "  ot <idProcedimiento> <idPeticion> <territorio> <tipoDoc> <documento> <nombre> <apellido1> [<apellido2>]\n"
			+ "  ot-respuesta <idProcedimiento> <idPeticion> <codigoEstadoSecundario>";

	public static void main(String[] args) {
		// With no arguments the form is empty, so equals cannot throw and the usage branch is
		// taken.
		String forma = args.length > 0 ? args[0] : "";
		LanNISAEEntrada entrada = new LanNISAEEntrada();
		// This runs before the form is checked; with fewer than 3 arguments no branch can match,
		// so the null is never sent.
		entrada.setIdPeticion(args.length > 2 ? args[2] : null);
		// Local time to the second, with no zone or milliseconds, in the form
		// year-month-dayThour:minute:second.
		entrada.setFechaHoraPeticion(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		entrada.setConsentimiento(LanConstantes.CONSENTIMIENTO_SI);
		try {
			LanNISAESalida salida;
			if (forma.equals("tgss") && args.length >= 7) {
				// Offset 3 puts tipoDoc at args[3], documento at 4, nombre at 5, apellido1 at 6
				// and the optional apellido2 at 7.
				titular(entrada, args, 3);
				salida = new LanTGSSServicio(args[1]).consultaTGSS(entrada);
			} else if (forma.equals("ot") && args.length >= 8) {
				// The territory takes args[3], which moves the holder to offset 4.
				entrada.setTerritorio(args[3]);
				titular(entrada, args, 4);
				salida = new LanConsultaObligacionesTributariasServicio(args[1]).consultaObligacionesTributarias(entrada);
			} else if (forma.equals("ot-respuesta") && args.length == 4) {
				// Only the secondary code is added, with no holder, and it goes to the same call
				// as ot; it takes a code like the codigoEstadoSecundario that imprimir prints.
				entrada.setCodigoEstadoSecundario(args[3]);
				salida = new LanConsultaObligacionesTributariasServicio(args[1]).consultaObligacionesTributarias(entrada);
			} else {
				System.err.println(USO);
				System.exit(2);
				// System.exit is not known to the compiler as never returning, so without this
				// return salida would not be definitely assigned at imprimir.
				return;
			}
			imprimir(salida);
		} catch (LanExcepcion e) {
			// The error text goes to standard output, while the usage text goes to standard error.
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * The callers' length checks guarantee the four required indexes exist: tgss with offset 3
	 * reads up to args[6] with at least 7 arguments, and ot with offset 4 reads up to args[7] with
	 * at least 8.
	 */
	private static void titular(LanNISAEEntrada entrada, String[] args, int desde) {
		entrada.setTipoDocTitular(args[desde]);
		entrada.setDocTitular(args[desde + 1]);
		entrada.setNombreTitular(args[desde + 2]);
		entrada.setApellido1(args[desde + 3]);
		// For tgss, 8 arguments set args[7] as apellido2 and 7 arguments leave it null.
		entrada.setApellido2(args.length > desde + 4 ? args[desde + 4] : null);
	}

	/**
	 * String concatenation prints an unset field as "null" rather than failing.
	 */
	private static void imprimir(LanNISAESalida salida) {
		System.out.println("idPeticion: " + salida.getIdPeticion());
		System.out.println("fechaHoraRespuestaPendiente: " + salida.getFechaHoraRespuestaPendiente());
		System.out.println("codigoEstado: " + salida.getCodigoEstado());
		System.out.println("literalEstado: " + salida.getLiteralEstado());
		System.out.println("codigoEstadoSecundario: " + salida.getCodigoEstadoSecundario());
		System.out.println("tiempoEstimadoRespuesta: " + salida.getTiempoEstimadoRespuesta());
		System.out.println("tipoDocTitular: " + salida.getTipoDocTitular());
		System.out.println("docTitular: " + salida.getDocTitular());
		System.out.println("nombreCompletoTitular: " + salida.getNombreCompletoTitular());
		System.out.println("resultado: " + salida.getResultado());
		System.out.println("descripcionResultado: " + salida.getDescripcionResultado());
		System.out.println("fechaCertificado: " + salida.getFechaCertificado());
		System.out.println("idTraza: " + salida.getIdTraza());
	}
}
