/*
 * Builds and completes outgoing TGSS obligation requests (Peticion), filling in fixed certificate,
 * status, issuer and requester values that the constructor reads from LanTGSSNisae.properties.
 * transformaPeticion assembles a new request tree from a LanNISAEEntrada bean, while
 * completaObligacionesTributariasPeticion takes a request that already exists and fills the same
 * fixed data into it. Both paths go through completaAtributos and completaDatosGenericos, which
 * change the objects in place, and the latter looks up the procedure code and name for
 * idProcedimiento through completarProcedimiento. Failures leave as LanNISAEExcepcion, coded
 * NISAE_004 for missing values and NISAE_001 for anything unexpected.
 */
package net.pelvelia.interoperability.tgss.transformaciones;

import java.util.List;

import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Atributos;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.DatosGenericos;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Emisor;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Estado;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Funcionario;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Peticion;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Procedimiento;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Solicitante;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.SolicitudTransmision;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Solicitudes;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Titular;
import net.pelvelia.integration.ejie.consultaObligacionesTGSS.peticion.Transmision;
import net.pelvelia.interoperability.tgss.beans.LanNISAEEntrada;
import net.pelvelia.interoperability.tgss.excepciones.LanErrorBean;
import net.pelvelia.interoperability.tgss.excepciones.LanExcepcion;
import net.pelvelia.interoperability.tgss.excepciones.LanNISAEExcepcion;
import net.pelvelia.interoperability.tgss.excepciones.LanUtilExcepcion;
import net.pelvelia.interoperability.tgss.utilidades.Util;
import net.pelvelia.interoperability.tgss.utilidades.config.LanConfig;
import net.pelvelia.interoperability.tgss.utilidades.logger.LanLoggerFactory;

import org.apache.log4j.Logger;

/**
 * Each instance carries the configuration values loaded once by its constructor, and no method
 * here changes them afterwards, so every request completed by one instance gets the same issuer,
 * requester and certificate data.
 */
public class LanTGSSEntradaPeticion {

	/* ATTRIBUTE */
	protected String codigoCertificado;
	/**
	 * Copied into the Estado of every completed Atributos, replacing whatever status code the
	 * request already held.
	 */
	protected String codigoEstado;
	protected String literalError;
	/**
	 * With nombreEmisor, this goes into a fresh Emisor built on every call to
	 * completaDatosGenericos.
	 */
	protected String nifEmisor;
	protected String nombreEmisor;	
	/**
	 * Used as the requester identifier, while organoSolicitante becomes the requester name.
	 */
	protected String nifSolicitante;
	protected String organoSolicitante;	
	protected String unidadTramitadora;

	/* Logger */
	protected static final Logger LOG = LanLoggerFactory.getLogger("LanTGSSNisae", LanTGSSEntradaPeticion.class);
	

	/**
	 * Método donde se realiza la transformación de LanNISAEEntrada a Peticion 
	 * 
	 * @param lanNISAEEntrada, Bean de entrada a transformar
	 * @param idProcedimiento, Valor indicativo al procedimiento que invoca
	 * @return Peticion
	 */
	public Peticion transformaPeticion(LanNISAEEntrada lanNISAEEntrada, String idProcedimiento) throws LanExcepcion {

		// Stays null only if an exception is thrown, and in that case the method throws instead of
		// returning.
		Peticion peticion = null;

		String mensajeError = " Error transformando entrada a Peticion.";
		String errorMetodo = "  --ERROR: transformaPeticion-->";
		try {
			LOG.info("*********método transformaPeticion***************");

			LOG.info("*********PETICION ENTRADA***************");

			peticion = new Peticion();

			Atributos atributos = new Atributos();
			// The same input id is also used below as the Transmision idSolicitud, so the request
			// id and the transmission id match.
			atributos.setIdPeticion(lanNISAEEntrada.getIdPeticion());
			atributos.setTimeStamp(lanNISAEEntrada.getFechaHoraPeticion());
			// completaAtributos returns the very object it receives after adding certificate,
			// status and element count, so the reassignment keeps the same instance.
			atributos = completaAtributos(atributos);
			peticion.setAtributos(atributos);

			// Copies the official's name and NIF as given; if the NIF is absent,
			// completaDatosGenericos later swaps in a default official.
			Funcionario funcionario = new Funcionario();
			funcionario.setNombreCompletoFuncionario(lanNISAEEntrada.getNombreCompletoFuncionario());
			funcionario.setNifFuncionario(lanNISAEEntrada.getNifFuncionario());
	
			Solicitante solicitante = new Solicitante();
			solicitante.setConsentimiento(lanNISAEEntrada.getConsentimiento());
			solicitante.setIdExpediente(lanNISAEEntrada.getIdExpediente());
			solicitante.setFuncionario(funcionario);
			
			Transmision transmision = new Transmision();
			transmision.setIdSolicitud(lanNISAEEntrada.getIdPeticion());

			// Nombre and the surnames are copied separately; NombreCompleto is not set here, so
			// completaDatosGenericos builds it from these parts.
			Titular titular = new Titular();
			titular.setTipoDocumentacion(lanNISAEEntrada.getTipoDocTitular());
			titular.setDocumentacion(lanNISAEEntrada.getDocTitular());
			titular.setNombre(lanNISAEEntrada.getNombreTitular());
			titular.setApellido1(lanNISAEEntrada.getApellido1());
			titular.setApellido2(lanNISAEEntrada.getApellido2());
			
			DatosGenericos datosGenericos = new  DatosGenericos();
			datosGenericos.setSolicitante(solicitante);
			datosGenericos.setTitular(titular);
			datosGenericos.setTransmision(transmision);
			
			LOG.info("-----------------------SOLICITUDES-SOLICITUD DE TRANSMISION-----------------------");
			LOG.info("-----------------------DATOS GENERICOS-----------------------");
			
			// Adds Emisor, certificate code, requester data and procedure, and it can throw
			// NISAE_004 when no procedure is configured for idProcedimiento.
			datosGenericos = completaDatosGenericos(datosGenericos, idProcedimiento);
			
			Solicitudes solicitudes = new Solicitudes();

			// The new item is added to the list the getter returns and is never set back on
			// solicitudes, so it reaches the request only if that list is the one Solicitudes
			// keeps. If the getter returns null, the request goes out with no transmission.
			List<SolicitudTransmision> solicitudesTransmision = solicitudes.getSolicitudTransmision();
			if (solicitudesTransmision != null) {
				SolicitudTransmision solicitudTransmision = new SolicitudTransmision();
				solicitudTransmision.setDatosGenericos(datosGenericos);
				solicitudesTransmision.add(solicitudTransmision);
			}
			peticion.setSolicitudes(solicitudes);
		} catch (LanNISAEExcepcion lan) {
			/* Reelevamos el objeto */
			 throw lan;
		} catch (Exception e) {
			/* Capturamos cualquier excepcion inesperada */
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error(errorMetodo + " cause " + e.getCause());
			LOG.error(errorMetodo + " trazaError " + trazaError);
			LOG.error(errorMetodo + "NISAE_001 - Fallo generico: " + mensajeError);
			LanErrorBean errorBean = new LanErrorBean("", "", "", " NISAE ", "NISAE_001 - Fallo generico: ",
					" Error transformando entrada a Peticion", 2);
			// The original exception is only logged above; it is not passed on, because the cause
			// argument is null.
			throw new LanNISAEExcepcion(errorBean, null);
		} 

		return peticion;
	}
	
	/**
	 * Completes a request built elsewhere, in place, and returns the same instance. Atributos must
	 * be present, but Solicitudes may be absent, in which case only the attributes are completed.
	 */
	public Peticion completaObligacionesTributariasPeticion(Peticion peticionEntrada, String idProcedimiento) throws LanExcepcion {

		String mensajeError = "  Error completando atributos de Peticion.";
		String errorMetodo = "  --ERROR: completaObligacionesTributariasPeticion-->";
		try {
			LOG.info("*********método completaObligacionesTributariasPeticion***************");

			LOG.info("*********PETICION ENTRADA***************");
			
			  // A missing Atributos is reported as NISAE_004 before any work is done, so nothing
			  // in the request is touched.
			  if ((peticionEntrada.getAtributos() == null)) {
				  LOG.error("--ERROR: completaObligacionesTributariasPeticion-->" + " NISAE_004 - Parámetro nulo o vacio: " + " Atributos");
				  LanErrorBean errorBean = new LanErrorBean("", "", "",
						 " NISAE ",
						 " NISAE_004 - Parámetro nulo o vacio: " ,
						 " Atributos", 2);
			    throw new LanNISAEExcepcion(errorBean, null);
			  }

			  // The return value is ignored because completaAtributos changes the object held by
			  // the request directly.
			  completaAtributos(peticionEntrada.getAtributos());

			Solicitudes solicitudes = peticionEntrada.getSolicitudes();
			if (solicitudes != null) {

				LOG.info("idSolicitud: " + solicitudes.getId());
				
				List<SolicitudTransmision> solicitudesTransmision = solicitudes.getSolicitudTransmision();

				LOG.info("-----------------------SOLICITUDES-SOLICITUD DE TRANSMISION-----------------------");
				if (solicitudesTransmision != null) {

					// Only the first transmission is completed and any later entries are left as
					// they are. On an empty list, get(0) throws, and the generic catch below
					// reports it as NISAE_001.
					if (solicitudesTransmision.get(0) != null) {

						LOG.info("-----------------------DATOS GENERICOS-----------------------");
						DatosGenericos datosGenericos = solicitudesTransmision.get(0).getDatosGenericos();

						if (datosGenericos != null) {

							// Reassigning the local has no further effect; the completion works
							// because completaDatosGenericos modifies and returns the same
							// DatosGenericos held by the list.
							datosGenericos = completaDatosGenericos(datosGenericos, idProcedimiento);
						
						}

					}
				}

				
			}
			
		} catch (LanNISAEExcepcion lan) {
			/* Reelevamos el objeto */
			throw lan;
		} catch (Exception e) {
			/* Capturamos cualquier excepcion inesperada */
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error(errorMetodo + " cause " + e.getCause());
			LOG.error(errorMetodo + " trazaError " + trazaError);
			LOG.error(errorMetodo + "NISAE_001 - Fallo generico: " + mensajeError);
			LanErrorBean errorBean = new LanErrorBean("", "", "", " NISAE ", "NISAE_001 - Fallo generico: ",
					mensajeError, 2);
			throw new LanNISAEExcepcion(errorBean, null);
		}

		return peticionEntrada;
	}
	
	@SuppressWarnings("null")
	private Procedimiento completarProcedimiento(String idProcedimiento) throws LanNISAEExcepcion {
		Procedimiento procedimiento = new Procedimiento(); 
		LOG.info("-----------------------PROCEDIMIENTO-----------------------");
		String mensajeError = 
				"  Error completando datos de procedimiento.";
		String errorMetodo = "  --ERROR: completarProcedimiento-->";
		
	   
		try { 
			// A null idProcedimiento is joined into the key as the text "null", so the lookup runs
			// before the null check further down.
			procedimiento.setCodProcedimiento(
					LanConfig.getProperty("LanTGSSNisae.properties",
							"ID_PROC_ARCHIVO_DIGITAL_" + idProcedimiento)); 
			LOG.info("CodProcedimiento: " + procedimiento.getCodProcedimiento());
			
			
			procedimiento.setNombreProcedimiento(
					LanConfig.getProperty("LanTGSSNisae.properties",
							"PROCEDIMIENTO_NOMBRE_" + idProcedimiento));
			LOG.info("NombreProcedimiento: " + procedimiento.getNombreProcedimiento());
			
		    
			// Accepting a null from either lookup would send a request with no procedure code or
			// purpose, because the name is later reused as the Finalidad.
			if ((idProcedimiento == null)
			    || procedimiento.getCodProcedimiento() == null || procedimiento.getNombreProcedimiento() == null) {
			  LOG.error(
					  errorMetodo + " NISAE_004 - Parámetro nulo o vacio: " 			          
			          + "El  procedimiento " + " no está asociado a ninguna entrada del fichero de propiedades"
			          + " para recuperar el código" + " y/o nombre" + " de procedimiento" + " o alguno está vacio.");
			  LanErrorBean errorBean = new LanErrorBean("", "", "",	" NISAE ",
					   " NISAE_004 - Parámetro nulo o vacio: "
			          + " El  procedimiento " +" no está asociado a ninguna entrada del fichero de propiedades"
				       +" para recuperar el código "+  " y/o nombre "+ " de procedimiento "+ " o alguno está vacio.", null, 2);
			  throw new LanNISAEExcepcion(errorBean, null);
			}
		      
			return procedimiento; 
		} catch (LanNISAEExcepcion e) {
			throw e;
		} catch (LanUtilExcepcion e) {
			LOG.error(
					errorMetodo + " NISAE_004 - Parámetro nulo o vacio: "
							+ " El  procedimiento " + idProcedimiento + " no está asociado a ninguna entrada del fichero de propiedades ");
			LanErrorBean errorBean = new LanErrorBean("", "", "",	" NISAE ",
					   " NISAE_004 - Parámetro nulo o vacio: "
					 + " El  procedimiento " + idProcedimiento + " no está asociado a ninguna entrada del fichero de propiedades ", null, 2);
			throw new LanNISAEExcepcion(errorBean, null);
		} catch (Exception e) {
			/* Capturamos cualquier excepcion inesperada */
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error(errorMetodo + " cause " + e.getCause());
			LOG.error(errorMetodo + "  trazaError " + trazaError);
			LOG.error(errorMetodo + "NISAE_001 - Fallo generico: " + mensajeError);
			LanErrorBean errorBean = new LanErrorBean("", "", "", " NISAE ", "NISAE_001 - Fallo generico: ",
					mensajeError, 2);
			throw new LanNISAEExcepcion(errorBean, null);
		}

	}
	
	/**
	 * Fills the issuer, the titular's full name, the certificate code, the requester and the
	 * official into the given DatosGenericos and returns that same object. Each part other than
	 * Emisor is handled only if it is already present, and a missing part is skipped without
	 * error.
	 */
	private DatosGenericos completaDatosGenericos( DatosGenericos datosGenericos, String idProcedimiento) throws LanNISAEExcepcion {
		String mensajeError = "  Error completando datos genéricos.";
		String errorMetodo = "  --ERROR: completaDatosGenericos-->";
		
		try {
			
			//Emisor
			LOG.info("-----------------------EMISOR-----------------------");
			// A new Emisor replaces any existing one, so issuer data in the input is always
			// overwritten by the configured values.
			Emisor emisor = new Emisor();
			emisor.setNifEmisor(this.nifEmisor);
			LOG.info("NifEmisor: " + emisor.getNifEmisor());
	
			emisor.setNombreEmisor(this.nombreEmisor);
			LOG.info("NombreEmisor: " + emisor.getNombreEmisor());
			
			datosGenericos.setEmisor(emisor);
			
			//Titular
			LOG.info("-----------------------TITULAR-----------------------");
			if (datosGenericos.getTitular() != null) {

				LOG.info("TipoDocumentacion: " + datosGenericos.getTitular().getTipoDocumentacion());
				LOG.info("Documentacion: " + datosGenericos.getTitular().getDocumentacion());
				LOG.info("Nombre: " + datosGenericos.getTitular().getNombre());
				LOG.info("Apellido1: " + datosGenericos.getTitular().getApellido1());
				LOG.info("Apellido2: " + datosGenericos.getTitular().getApellido2());
				
				// A full name that is already present is kept. Otherwise it is joined from the
				// parts: Nombre "Ana", Apellido1 "Ruiz" and a missing Apellido2 give "Ana Ruiz". A
				// null Nombre with Apellido1 "Ruiz" gives " Ruiz", and trim turns that into
				// "Ruiz".
				if (!Util.vieneDato(datosGenericos.getTitular().getNombreCompleto())){

					String nombreCompleto = datosGenericos.getTitular().getNombre() != null ? datosGenericos.getTitular().getNombre() : "";
					
					if (Util.vieneDato(datosGenericos.getTitular().getApellido1())) 
						nombreCompleto = nombreCompleto + " " + datosGenericos.getTitular().getApellido1();
					if (Util.vieneDato(datosGenericos.getTitular().getApellido2()))
						nombreCompleto = nombreCompleto + " " + datosGenericos.getTitular().getApellido2();
					// The name is set only when Util.vieneDato accepts the joined string, so when
					// every part is missing NombreCompleto stays unset.
					if (Util.vieneDato(nombreCompleto))
						datosGenericos.getTitular().setNombreCompleto(nombreCompleto.trim());
				}
				LOG.info("NombreCompleto: " + datosGenericos.getTitular().getNombreCompleto());
			}
			
			//Transmision
			LOG.info("-----------------------TRASMISION-----------------------");
			if (datosGenericos.getTransmision() != null) {

				// The configured certificate overwrites any certificate code already on the
				// transmission.
				datosGenericos.getTransmision().setCodigoCertificado(this.codigoCertificado);

				LOG.info("CodigoCertificado: " + datosGenericos.getTransmision().getCodigoCertificado());
				LOG.info("IdSolicitud " + datosGenericos.getTransmision().getIdSolicitud());
			}
			
			//Solicitante
			Solicitante solicitante = datosGenericos.getSolicitante();
			if (solicitante != null) {
				LOG.info("-----------------------SOLICITANTE-----------------------");
				LOG.info("Consentimiento: " + solicitante.getConsentimiento());
				LOG.info("Id Expediente: " + solicitante.getIdExpediente());

				solicitante.setIdentificadorSolicitante(this.nifSolicitante);
				LOG.info("IdentificadorSolicitante: " + solicitante.getIdentificadorSolicitante());
				solicitante.setNombreSolicitante(this.organoSolicitante);

				LOG.info("NombreSolicitante: " + solicitante.getNombreSolicitante());

				solicitante.setUnidadTramitadora(this.unidadTramitadora);
				LOG.info("UnidadTramitadora: " + solicitante.getUnidadTramitadora());

				// The procedure lookup runs only when a Solicitante exists, so a request with no
				// requester never fails on a missing procedure entry.
				Procedimiento procedimiento = this.completarProcedimiento(idProcedimiento);
				solicitante.setProcedimiento(procedimiento);

				// The purpose is the procedure's configured name, which completarProcedimiento
				// guarantees is not null.
				solicitante.setFinalidad(procedimiento.getNombreProcedimiento());
				LOG.info("Finalidad: " + solicitante.getFinalidad());
				
				//Funcionario: si no viene NIF se usa un funcionario por defecto
				LOG.info("-----------------------FUNCIONARIO-----------------------");
				Funcionario funcionario =solicitante.getFuncionario();
				if (funcionario == null)
					funcionario = new Funcionario();
				// When the NIF is missing, both the NIF and the name are replaced with fixed
				// defaults, even if a name was supplied.
				if (!Util.vieneDato(funcionario.getNifFuncionario())) {
					funcionario.setNombreCompletoFuncionario("Miren Ugarte Olabe");
					funcionario.setNifFuncionario("00000000T");
				}				
				// Needed when a new Funcionario was created above, so that the default official is
				// attached to the requester.
				solicitante.setFuncionario(funcionario);
				LOG.info("NombreCompletoFuncionario: " + funcionario.getNombreCompletoFuncionario());
				LOG.info("NifFuncionario: " + funcionario.getNifFuncionario());
			}

		} catch (LanNISAEExcepcion lan) {
			/* Reelevamos el objeto */
			throw lan;
		} catch (Exception e) {
			/* Capturamos cualquier excepcion inesperada */
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error(errorMetodo + " cause " + e.getCause());
			LOG.error(errorMetodo + " trazaError " + trazaError);
			LOG.error(errorMetodo + "NISAE_001 - Fallo generico: " + mensajeError);
			LanErrorBean errorBean = new LanErrorBean("", "", "", " NISAE ", "NISAE_001 - Fallo generico: ",
					mensajeError, 2);
			throw new LanNISAEExcepcion(errorBean, null);
		}

		return datosGenericos;
	}
	
	/**
	 * Sets the certificate code, the status code and error text from configuration, and an element
	 * count of 1, on the given Atributos, then returns the same object. IdPeticion and TimeStamp
	 * are only logged, not changed.
	 */
	private Atributos completaAtributos(Atributos atributos) throws LanNISAEExcepcion {
		String mensajeError = "  Error completando atributos ";
		String errorMetodo = "  --ERROR: completaAtributos-->";
		
		try {

			LOG.info("-----------------------ATRIBUTOS-----------------------");
			LOG.info("idPeticion: " + atributos.getIdPeticion());

			atributos.setCodigoCertificado(this.codigoCertificado);
			LOG.info("codigoCertificado: " + atributos.getCodigoCertificado());
			

			// An existing Estado is reused and its code and literal are overwritten; a new one is
			// created only when none is present.
			Estado estado = atributos.getEstado();
			if (estado == null)
				estado = new Estado();

			estado.setCodigoEstado(this.codigoEstado);
			estado.setLiteralError(this.literalError);

			atributos.setEstado(estado);
			LOG.info("CodigoEstado: " + estado.getCodigoEstado());
			LOG.info("LiteralErrorEstado: " + estado.getLiteralError());
			 
			// The count is fixed at 1, matching the single SolicitudTransmision that
			// transformaPeticion creates, and is set even if the request holds more entries.
			atributos.setNumElementos(1);
			LOG.info("NumElementos: " + atributos.getNumElementos());
			
			LOG.info("TimeStamp: " + atributos.getTimeStamp());
				 
			return atributos;
		} catch (Exception e) {
			/* Capturamos cualquier excepcion inesperada */
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error(errorMetodo + " cause " + e.getCause());
			LOG.error(errorMetodo + " trazaError " + trazaError);
			LOG.error(errorMetodo + "NISAE_001 - Fallo generico: " + mensajeError);
			LanErrorBean errorBean = new LanErrorBean("", "", "", " NISAE ", "NISAE_001 - Fallo generico: ",
					mensajeError, 2);
			throw new LanNISAEExcepcion(errorBean, null);
		} 
	}
	
	/**
	 * Builds a short summary such as " Documento : X Expediente : Y" from the first transmission.
	 * Missing parts are skipped and yield an empty string, but peticionEntrada itself must not be
	 * null, since this method has no catch.
	 */
	public String info(Peticion peticionEntrada) {
		String info = "";
		 
		Solicitudes solicitudes = peticionEntrada.getSolicitudes();

		if (solicitudes != null) {

			List<SolicitudTransmision> solicitudesTransmision = solicitudes.getSolicitudTransmision();

			if (solicitudesTransmision != null) {

				// Unlike completaObligacionesTributariasPeticion, this checks for an empty list
				// before calling get(0).
				if (!solicitudesTransmision.isEmpty() && solicitudesTransmision.get(0) != null) {
					DatosGenericos datosGenericos = solicitudesTransmision.get(0).getDatosGenericos();

					if (datosGenericos != null) {

						if (datosGenericos.getTitular() != null) 
							info = info +" Documento : "+ datosGenericos.getTitular().getDocumentacion();
						
						Solicitante solicitante = datosGenericos.getSolicitante();
						if (solicitante != null) 
							info = info +" Expediente : "+ solicitante.getIdExpediente();
					}

				}
			}

		}

		return info;
	}

	/**
	 * Loads the eight configured values that every completion step copies into requests. A
	 * LanUtilExcepcion from LanConfig becomes NISAE_004, and any other failure becomes NISAE_001,
	 * so the object is never built half-configured.
	 */
	public  LanTGSSEntradaPeticion() throws LanExcepcion {

		 String mensajeError = 	 "  Error al recuperar parámetros del fichero  properties. ";
		 String errorMetodo = "--ERROR; LanTGSSEntradaPeticion: -->";
		 try {	

			 // All values come from the same properties file that completarProcedimiento reads,
			 // but only these are read once here; procedure entries are looked up on every call.
			 codigoCertificado = LanConfig.getProperty("LanTGSSNisae.properties", "TGSS.NISAE.CODIGO_CERTIFICADO");			
			 codigoEstado = LanConfig.getProperty("LanTGSSNisae.properties", "TGSS.NISAE.CODIGO_ESTADO");
			 literalError = LanConfig.getProperty("LanTGSSNisae.properties", "TGSS.NISAE.LITERAL_ERROR");
			 nifEmisor = LanConfig.getProperty("LanTGSSNisae.properties", "TGSS.NISAE.NIF_EMISOR");
			 nombreEmisor  = LanConfig.getProperty("LanTGSSNisae.properties", "TGSS.NISAE.NOMBRE_EMISOR");	 
			 nifSolicitante  = LanConfig.getProperty("LanTGSSNisae.properties", "TGSS.NISAE.NIF_SOLICITANTE");
			 organoSolicitante = LanConfig.getProperty("LanTGSSNisae.properties", "TGSS.NISAE.ORGANO_SOLICITANTE");
			 unidadTramitadora  = LanConfig.getProperty("LanTGSSNisae.properties", "TGSS.NISAE.UNIDAD_TRAMITADORA");
			
		} catch (LanUtilExcepcion e) {
			LOG.error(errorMetodo + " NISAE_004 - Parámetro nulo o vacio: " + mensajeError);

			LanErrorBean errorBean = new LanErrorBean("", "", "",
					" NISAE ",
					" NISAE_004 - Parámetro nulo o vacio: " + mensajeError,
					null, 2);
		    // The constructor throws instead of leaving fields null, since later steps copy these
		    // fields into the request without checking them.
		    throw new LanNISAEExcepcion(errorBean, null);
		} catch (Exception e) {
			/* Capturamos cualquier excepcion inesperada */
			String trazaError = LanUtilExcepcion.escribirStackTrace(e);
			LOG.error(errorMetodo + " cause  " + e.getCause());
			LOG.error(errorMetodo + " trazaError " + trazaError);
			LOG.error(errorMetodo + "NISAE_001 - Fallo generico: " + mensajeError);
			LanErrorBean errorBean = new LanErrorBean("", "", "",
					" NISAE ",
					"NISAE_001 - Fallo generico: ",
					mensajeError, 2);
		    throw new LanNISAEExcepcion(errorBean, null);
		}
	}

}
