/*
 * Builds and completes tax-obligation query requests (Peticion trees), stamping them with fixed
 * values read from LanOTDDFFNisae.properties. The constructor loads certificate code, state code,
 * error literal, emitter and requester identity into fields that completaAtributos and
 * completaDatosGenericos later copy into every request. transformaObligacionesTributariasPeticion
 * builds a new tree from a LanNISAEEntrada, while completaObligacionesTributariasPeticion fills an
 * existing Peticion in place and returns the same instance. Both apply completaAtributos first and
 * drop the solicitudes when the configured state code is "0002". info gives a short log summary of
 * a request's first transmission.
 */
package net.pelvelia.interoperability.otddff.transformaciones;

import java.util.List;

import net.pelvelia.integration.ejie.consultaObligacionesTributarias.datosEspecificos.Consulta;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.datosEspecificos.DatosConsulta;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.datosEspecificos.DatosEspecificos;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Atributos;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.DatosGenericos;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Emisor;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Estado;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Funcionario;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Peticion;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Procedimiento;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Solicitante;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.SolicitudTransmision;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Solicitudes;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Titular;
import net.pelvelia.integration.ejie.consultaObligacionesTributarias.peticion.Transmision;
import net.pelvelia.interoperability.tgss.beans.LanNISAEEntrada;
import net.pelvelia.interoperability.tgss.excepciones.LanErrorBean;
import net.pelvelia.interoperability.tgss.excepciones.LanExcepcion;
import net.pelvelia.interoperability.tgss.excepciones.LanNISAEExcepcion;
import net.pelvelia.interoperability.tgss.excepciones.LanUtilExcepcion;
import net.pelvelia.interoperability.tgss.utilidades.Util;
import net.pelvelia.interoperability.tgss.utilidades.config.LanConfig;
import net.pelvelia.interoperability.tgss.utilidades.logger.LanLoggerFactory;

import org.apache.log4j.Logger;

public class LanConsultaOTEntradaPeticion {

	/**
	 * Written both into Atributos by completaAtributos and into each Transmision by
	 * completaDatosGenericos, so both parts of a request carry the same code.
	 */
	protected String codigoCertificado;
	/**
	 * Replaces whatever state code arrives in a request; both public methods compare it with
	 * "0002" to decide whether solicitudes are sent.
	 */
	protected String codigoEstado;
	protected String literalError;

	/**
	 * These five identity values are copied into a new Emisor and into the Solicitante on every
	 * call, replacing any values the caller supplied.
	 */
	protected String nifEmisor;
	protected String nombreEmisor;
	protected String nifSolicitante;
	protected String organoSolicitante;
	protected String unidadTramitadora;
	/**
	 * One static logger under the name LanOTDDFFNisae, shared by all instances.
	 */
	protected final static Logger LOG = LanLoggerFactory.getLogger("LanOTDDFFNisae", LanConsultaOTEntradaPeticion.class);

	/**
	 * Any exception, including the LanNISAEExcepcion that completaAtributos can throw, is caught
	 * below and only logged, so the caller gets back the partly built Peticion (for example with
	 * no atributos) instead of an exception; a null input fails on the first getter and returns an
	 * empty Peticion.
	 */
	public Peticion transformaObligacionesTributariasPeticion(LanNISAEEntrada lanObligTribEntrada, String idProcedimiento) throws LanExcepcion {
		Peticion peticion = null;
		try {
			LOG.info("*********PETICION ENTRADA***************");
			// PETICION
			peticion = new Peticion();

			Atributos atributos = new Atributos();
			// The same idPeticion later becomes the transmission's idSolicitud, so the two
			// identifiers always match in a built request.
			atributos.setIdPeticion(lanObligTribEntrada.getIdPeticion());
			atributos.setTimeStamp(lanObligTribEntrada.getFechaHoraPeticion());

			// ATRIBUTOS
			atributos = completaAtributos(atributos);

			// completaAtributos must run before the check below, because it creates the Estado
			// when missing and sets the configured code that the check reads.
			peticion.setAtributos(atributos);

			// With CODIGO_ESTADO=0002 in the properties, the returned Peticion holds only its
			// atributos and no functionary, holder or query data is built.
			if ("0002".equals(atributos.getEstado().getCodigoEstado())) {
				peticion.setSolicitudes(null);
			} else {

				// FUNCIONARIO
				Funcionario funcionario = new Funcionario();
				funcionario.setNombreCompletoFuncionario(lanObligTribEntrada.getNombreCompletoFuncionario());
				funcionario.setNifFuncionario(lanObligTribEntrada.getNifFuncionario());
				LOG.info("Datos funcionario. Nombre:" + lanObligTribEntrada.getNombreCompletoFuncionario() + "    NIF:" + lanObligTribEntrada.getNifFuncionario());

				// SOLICITANTE
				Solicitante solicitante = new Solicitante();
				solicitante.setConsentimiento(lanObligTribEntrada.getConsentimiento());
				solicitante.setIdExpediente(lanObligTribEntrada.getIdExpediente());
				solicitante.setFuncionario(funcionario);
				LOG.info("Datos solicitante. Consentimiento:" + lanObligTribEntrada.getConsentimiento() + "    IdExpediente:" + lanObligTribEntrada.getIdExpediente());

				// TRANSMISION
				Transmision transmision = new Transmision();
				transmision.setIdSolicitud(lanObligTribEntrada.getIdPeticion());
				LOG.info("Datos transmisión. IdSolicitud:" + lanObligTribEntrada.getIdPeticion());

				// TITULAR
				Titular titular = new Titular();
				titular.setTipoDocumentacion(lanObligTribEntrada.getTipoDocTitular());
				titular.setDocumentacion(lanObligTribEntrada.getDocTitular());
				titular.setNombre(lanObligTribEntrada.getNombreTitular());
				titular.setApellido1(lanObligTribEntrada.getApellido1());
				titular.setApellido2(lanObligTribEntrada.getApellido2());
				LOG.info("Datos titular. TipoDocumentacion:" + lanObligTribEntrada.getTipoDocTitular() + "    Documentacion:" + lanObligTribEntrada.getDocTitular() + "    Nombre:"
						+ lanObligTribEntrada.getNombreTitular() + "    Apellido1:" + lanObligTribEntrada.getApellido1() + "    Apellido2:" + lanObligTribEntrada.getApellido2());

				// DATOS GENERICOS
				DatosGenericos datosGenericos = new DatosGenericos();

				datosGenericos.setSolicitante(solicitante);
				datosGenericos.setTitular(titular);
				datosGenericos.setTransmision(transmision);

				// completaDatosGenericos mutates and returns the same object; it adds the emitter,
				// certificate code, requester identity, procedure and purpose, and a default
				// functionary when no NIF came in.
				datosGenericos = this.completaDatosGenericos(datosGenericos, idProcedimiento);

				// DATOS CONSULTA
				Consulta consulta = new Consulta();
				DatosConsulta datosConsulta = new DatosConsulta();
				datosConsulta.setTerritorio(lanObligTribEntrada.getTerritorio());
				// The procedure type is fixed here; only the territory comes from the input.
				datosConsulta.setTipoTramite("SUBVENCIONES");
				consulta.setDatosConsulta(datosConsulta);

				DatosEspecificos datosEspecificos = new DatosEspecificos();
				datosEspecificos.setConsulta(consulta);

				// SOLICITUDES
				Solicitudes solicitudes = new Solicitudes();

				// SOLICITUD DE TRANSMISIÓN
				List<SolicitudTransmision> solicitudesTransmision = solicitudes.getSolicitudTransmision();
				// The new solicitud is added to the list the getter returns rather than set on
				// Solicitudes, so it reaches the request only through that list; if the getter
				// returns null, nothing is added and the Peticion carries an empty Solicitudes.
				if (solicitudesTransmision != null) {
					SolicitudTransmision solicitudTransmision = new SolicitudTransmision();
					solicitudTransmision.setDatosGenericos(datosGenericos);
					solicitudTransmision.setDatosEspecificos(datosEspecificos);
					solicitudesTransmision.add(solicitudTransmision);
				}

				peticion.setSolicitudes(solicitudes);

			}
		} catch (Exception e) {
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error("cause" + e.getCause());
			LOG.error("trazaError" + trazaError);
		}

		return peticion;
	}

	/**
	 * A missing Atributos raises NISAE_004, and a failure in completaAtributos raises NISAE_001;
	 * both reach the caller through the rethrow below. Any other exception, such as a null
	 * peticionEntrada, is only logged and the input reference is returned as it stands.
	 */
	public Peticion completaObligacionesTributariasPeticion(Peticion peticionEntrada, String idProcedimiento) throws LanExcepcion {
		try {
			LOG.info("*********PETICION ENTRADA***************");

			Atributos atributos = null;
			// atributos
			if (peticionEntrada.getAtributos() == null) {
				LOG.error("--ERROR: completaObligacionesTributariasPeticion--> NISAE_004 - Parámetro nulo o vacio: " + " Atributos");
				LanErrorBean errorBean = new LanErrorBean("", "", "", " NISAE ", " NISAE_004 - Parámetro nulo o vacio: ", " Atributos", 2);
				throw new LanNISAEExcepcion(errorBean, null);
			} else {
				atributos = this.completaAtributos(peticionEntrada.getAtributos());
				// The solicitudes are cleared before they are read just below, so with state code
				// "0002" the rest of the method does nothing.
				if ("0002".equals(atributos.getEstado().getCodigoEstado())) {
					peticionEntrada.setSolicitudes(null);
				}
			}

			Solicitudes solicitudes = peticionEntrada.getSolicitudes();
			if (solicitudes != null) {
				LOG.info("idSolicitud: " + solicitudes.getId());
				List<SolicitudTransmision> solicitudesTransmision = solicitudes.getSolicitudTransmision();
				LOG.info("*********SOLICITUDES-SOLICITUD DE TRANSMISION***************");

				// Only the first SolicitudTransmision is completed; any further entries in the
				// list are returned unchanged.
				if ((solicitudesTransmision != null) && !solicitudesTransmision.isEmpty() && (solicitudesTransmision.get(0) != null)) {

					DatosGenericos datosGenericos = null;
					LOG.info("*********DATOS GENERICOS***************");
					datosGenericos = solicitudesTransmision.get(0).getDatosGenericos();
					if (datosGenericos != null) {
						// The return value is not needed because the method fills the object it
						// receives.
						this.completaDatosGenericos(datosGenericos, idProcedimiento);
					}

					DatosEspecificos datosEspecificos = solicitudesTransmision.get(0).getDatosEspecificos();
					LOG.info("*********DATOS ESPECIFICOS***************");
					// Each link of the chain is checked so that a request without query data still
					// passes; the territory is kept as sent and only tipoTramite is overwritten.
					if ((datosEspecificos != null) && (datosEspecificos.getConsulta() != null) && (datosEspecificos.getConsulta().getDatosConsulta() != null)) {
						LOG.info("Territorio: " + datosEspecificos.getConsulta().getDatosConsulta().getTerritorio());

						datosEspecificos.getConsulta().getDatosConsulta().setTipoTramite("SUBVENCIONES");
						LOG.info("Tipo tramite: " + datosEspecificos.getConsulta().getDatosConsulta().getTipoTramite());
					}

				}
			}
		} catch (LanNISAEExcepcion lan) {
			// Rethrown separately so that the generic catch below does not turn the NISAE error
			// into a mere log entry.
			throw lan;
		} catch (Exception e) {
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error("cause" + e.getCause());
			LOG.error("trazaError" + trazaError);
		}

		return peticionEntrada;
	}

	// //////////////////////////////////////////////////////////////////
	// METODOS PRIVADOS ////////////////////////
	// /////////////////////////////////////////////////////////////////

	private DatosGenericos completaDatosGenericos(DatosGenericos datosGenericos, String idProcedimiento) {
		// Fills the given DatosGenericos in place and returns it; any exception is logged and the
		// partly filled object is returned, and a null argument fails at the first setter and
		// comes back as null.
		try {
			// EMISOR
			LOG.info("*********EMISOR***************");
			// A new Emisor is created every time, so any emitter already in the request is
			// replaced by the configured one.
			Emisor emisor = new Emisor();
			emisor.setNifEmisor(this.nifEmisor);
			LOG.info("NifEmisor: " + emisor.getNifEmisor());
			emisor.setNombreEmisor(this.nombreEmisor);
			LOG.info("NombreEmisor: " + emisor.getNombreEmisor());
			datosGenericos.setEmisor(emisor);

			// TITULAR
			LOG.info("*********TITULAR***************");
			if (datosGenericos.getTitular() != null) {
				LOG.info("TipoDocumentacion: " + datosGenericos.getTitular().getTipoDocumentacion());
				LOG.info("Documentacion: " + datosGenericos.getTitular().getDocumentacion());
				LOG.info("Nombre: " + datosGenericos.getTitular().getNombre());
				LOG.info("Apellido1: " + datosGenericos.getTitular().getApellido1());
				LOG.info("Apellido2: " + datosGenericos.getTitular().getApellido2());
				// Si en el nombre completo no viene el dato
				if (!Util.vieneDato(datosGenericos.getTitular().getNombreCompleto())) {
					// Se obtiene el nombre completo con los campos Nombre, Apellido 1 y Apellido 2
					String nombreCompleto = datosGenericos.getTitular().getNombre() != null ? datosGenericos.getTitular().getNombre() : "";
					// Built only when no full name came in: Nombre "Ana", Apellido1 "Ruiz" and an
					// Apellido2 that vieneDato rejects give "Ana Ruiz".
					if (Util.vieneDato(datosGenericos.getTitular().getApellido1())) {
						nombreCompleto += " " + datosGenericos.getTitular().getApellido1();
					}
					if (Util.vieneDato(datosGenericos.getTitular().getApellido2())) {
						nombreCompleto += " " + datosGenericos.getTitular().getApellido2();
					}
					if (Util.vieneDato(nombreCompleto)) {
						// When Nombre is null the built string starts with the separating space,
						// so " Ruiz" is trimmed to "Ruiz" before it is stored.
						datosGenericos.getTitular().setNombreCompleto(nombreCompleto.trim());
					}
				}
				LOG.info("NombreCompleto: " + datosGenericos.getTitular().getNombreCompleto());
			}

			// TRANSMISION
			LOG.info("*********TRASMISION***************");
			if (datosGenericos.getTransmision() != null) {
				// The configured certificate code always overwrites any code sent in the
				// transmission.
				datosGenericos.getTransmision().setCodigoCertificado(this.codigoCertificado);
				LOG.info("CodigoCertificado: " + datosGenericos.getTransmision().getCodigoCertificado());
				LOG.info("IdSolicitud " + datosGenericos.getTransmision().getIdSolicitud());
			}

			// SOLICITANTE
			Solicitante solicitante = datosGenericos.getSolicitante();
			if (solicitante != null) {
				LOG.info("*********SOLICITANTE***************");
				LOG.info("Consentimiento: " + solicitante.getConsentimiento());
				LOG.info("Id Expediente: " + solicitante.getIdExpediente());
				// The requester identity, name and processing unit always come from configuration,
				// discarding any values the caller sent.
				solicitante.setIdentificadorSolicitante(this.nifSolicitante);
				LOG.info("IdentificadorSolicitante: " + solicitante.getIdentificadorSolicitante());
				solicitante.setNombreSolicitante(this.organoSolicitante);
				LOG.info("NombreSolicitante: " + solicitante.getNombreSolicitante());
				solicitante.setUnidadTramitadora(this.unidadTramitadora);
				LOG.info("UnidadTramitadora: " + solicitante.getUnidadTramitadora());

				// PROCEDIMIENTO
				Procedimiento procedimiento = new Procedimiento();
				// The property key is built from idProcedimiento, so each procedure needs its own
				// ID_PROC_ARCHIVO_DIGITAL_ and PROCEDIMIENTO_NOMBRE_ entries; a null
				// idProcedimiento yields keys ending in "null".
				procedimiento.setCodProcedimiento(LanConfig.getProperty("LanOTDDFFNisae.properties", "ID_PROC_ARCHIVO_DIGITAL_" + idProcedimiento));
				LOG.info("CodProcedimiento: " + procedimiento.getCodProcedimiento());
				procedimiento.setNombreProcedimiento(LanConfig.getProperty("LanOTDDFFNisae.properties", "PROCEDIMIENTO_NOMBRE_" + idProcedimiento));
				LOG.info("NombreProcedimiento: " + procedimiento.getNombreProcedimiento());
				solicitante.setProcedimiento(procedimiento);

				// FINALIDAD
				solicitante.setFinalidad(LanConfig.getProperty("LanOTDDFFNisae.properties", "PROCEDIMIENTO_NOMBRE_" + idProcedimiento));
				LOG.info("Finalidad: " + solicitante.getFinalidad());

				// FUNCIONARIO
				Funcionario funcionario = solicitante.getFuncionario();
				if (funcionario == null) {
					// Created when absent so that the default below can still be applied and
					// attached.
					funcionario = new Funcionario();
				}
				// The NIF alone decides the default: a request with a functionary name but no NIF
				// gets both name and NIF replaced.
				if (!Util.vieneDato(funcionario.getNifFuncionario())) {
					// Se informa datos default
					funcionario.setNombreCompletoFuncionario("Funcionario Por Defecto");
					funcionario.setNifFuncionario("00000000T");
				}
				solicitante.setFuncionario(funcionario);
				LOG.info("NombreCompletoFuncionario: " + funcionario.getNombreCompletoFuncionario());
				LOG.info("NifFuncionario: " + funcionario.getNifFuncionario());
			}
		} catch (Exception e) {
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error("cause" + e.getCause());
			LOG.error("trazaError" + trazaError);
		}

		return datosGenericos;
	}

	/**
	 * Mutates and returns the given Atributos, reusing its Estado when present; any exception,
	 * such as a null argument, is logged and converted into a LanNISAEExcepcion carrying the
	 * generic NISAE_001 failure.
	 */
	private Atributos completaAtributos(Atributos atributos) throws LanNISAEExcepcion {
		String mensajeError = "  Error completando atributos ";
		String errorMetodo = "  --ERROR: completaAtributos-->";
		try {
			LOG.info("*********ATRIBUTOS***************");
			LOG.info("idPeticion: " + atributos.getIdPeticion());
			atributos.setCodigoCertificado(this.codigoCertificado);
			LOG.info("codigoCertificado: " + atributos.getCodigoCertificado());

			Estado estado = atributos.getEstado();
			if (estado == null) {
				estado = new Estado();
			}
			estado.setCodigoEstado(this.codigoEstado);
			// Both code and error literal are overwritten, so the state always reflects
			// configuration and never the incoming request.
			estado.setLiteralError(this.literalError);
			atributos.setEstado(estado);
			LOG.info("CodigoEstado: " + estado.getCodigoEstado());
			LOG.info("LiteralErrorEstado: " + estado.getLiteralError());

			// Fixed at one, matching the single SolicitudTransmision that these methods build or
			// complete.
			atributos.setNumElementos(1);
			LOG.info("NumElementos: " + atributos.getNumElementos());

			LOG.info("TimeStamp: " + atributos.getTimeStamp());
			
			return atributos;			
		} catch (Exception e) {
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error(errorMetodo + " cause " + e.getCause());
			LOG.error(errorMetodo + " trazaError " + trazaError);
			LOG.error(errorMetodo + "NISAE_001 - Fallo generico: " + mensajeError);
			LanErrorBean errorBean = new LanErrorBean("", "", "", " NISAE ", "NISAE_001 - Fallo generico: ", mensajeError, 2);
			throw new LanNISAEExcepcion(errorBean, null);
		}

	}

	/**
	 * Returns a summary such as " Documento : 123 Expediente : E1" from the first transmission
	 * only, or an empty result when any level of the tree is missing; a null peticionEntrada is
	 * not guarded and fails on the first getter.
	 */
	public String info(Peticion peticionEntrada) {

		String info = "";
		Solicitudes solicitudes = peticionEntrada.getSolicitudes();
		if (solicitudes != null) {
			List<SolicitudTransmision> solicitudesTransmision = solicitudes.getSolicitudTransmision();

			if ((solicitudesTransmision != null) && !solicitudesTransmision.isEmpty() && (solicitudesTransmision.get(0) != null)) {

				DatosGenericos datosGenericos = solicitudesTransmision.get(0).getDatosGenericos();
				if (datosGenericos != null) {

					if (datosGenericos.getTitular() != null) {
						info += " Documento : " + datosGenericos.getTitular().getDocumentacion();
					}

					// SOLICITANTE
					Solicitante solicitante = datosGenericos.getSolicitante();
					if (solicitante != null) {
						info += " Expediente : " + solicitante.getIdExpediente();
					}

				}

			}
		}

		return info;
	}

	/**
	 * Loads all eight configured values up front; a LanUtilExcepcion from LanConfig becomes
	 * NISAE_004 and any other failure becomes NISAE_001, both thrown as LanNISAEExcepcion, so no
	 * instance exists without its configuration.
	 */
	public LanConsultaOTEntradaPeticion() throws LanExcepcion {
		String mensajeError = "  Error al recuperar parámetros del fichero  properties. ";
		String errorMetodo = "--ERROR; LanConsultaOTEntradaPeticion: -->";
		try {
			this.codigoCertificado = LanConfig.getProperty("LanOTDDFFNisae.properties", "OTDDFF.NISAE.CODIGO_CERTIFICADO");
			this.codigoEstado = LanConfig.getProperty("LanOTDDFFNisae.properties", "OTDDFF.NISAE.CODIGO_ESTADO");
			this.literalError = LanConfig.getProperty("LanOTDDFFNisae.properties", "OTDDFF.NISAE.LITERAL_ERROR");

			this.nifEmisor = LanConfig.getProperty("LanOTDDFFNisae.properties", "OTDDFF.NISAE.NIF_EMISOR");
			this.nombreEmisor = LanConfig.getProperty("LanOTDDFFNisae.properties", "OTDDFF.NISAE.NOMBRE_EMISOR");
			this.nifSolicitante = LanConfig.getProperty("LanOTDDFFNisae.properties", "OTDDFF.NISAE.NIF_SOLICITANTE");
			this.organoSolicitante = LanConfig.getProperty("LanOTDDFFNisae.properties", "OTDDFF.NISAE.ORGANO_SOLICITANTE");
			this.unidadTramitadora = LanConfig.getProperty("LanOTDDFFNisae.properties", "OTDDFF.NISAE.UNIDAD_TRAMITADORA");
		} catch (LanUtilExcepcion e) {
			LOG.error(errorMetodo + " NISAE_004 - Parámetro nulo o vacio: " + mensajeError);
			LanErrorBean errorBean = new LanErrorBean("", "", "", " NISAE ", " NISAE_004 - Parámetro nulo o vacio: " + mensajeError, null, 2);
			throw new LanNISAEExcepcion(errorBean, null);
		} catch (Exception e) {
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error(errorMetodo + " cause  " + e.getCause());
			LOG.error(errorMetodo + " trazaError " + trazaError);
			LOG.error(errorMetodo + "NISAE_001 - Fallo generico: " + mensajeError);
			LanErrorBean errorBean = new LanErrorBean("", "", "", " NISAE ", "NISAE_001 - Fallo generico: ", mensajeError, 2);
			throw new LanNISAEExcepcion(errorBean, null);

		}
	}
}
