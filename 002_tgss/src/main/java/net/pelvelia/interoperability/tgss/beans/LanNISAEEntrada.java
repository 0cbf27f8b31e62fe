/*
 * Holds the input of a NISAE query as plain mutable fields with no checks. Callers fill it and the
 * request transformers copy from it. A tax-obligations follow-up reuses the same instance with
 * codigoEstadoSecundario added. Any field may be null. Nothing here validates presence; that is
 * left to the code that builds the Peticion.
 */
package net.pelvelia.interoperability.tgss.beans;

/**
 * Datos de una consulta NISAE que rellena la aplicacion que llama. Una segunda llamada de
 * obligaciones tributarias lleva el mismo idPeticion y el codigoEstadoSecundario de la primera respuesta.
 */
public class LanNISAEEntrada {

	/**
	 * Identifies the request. A follow-up must carry the same value as the first call so the
	 * answer can be matched.
	 */
	private String idPeticion;
	/**
	 * Copied into the follow-up Peticion's atributos timeStamp by LanSolRespOTEntradaPeticion.
	 */
	private String fechaHoraPeticion;
	private String nombreCompletoFuncionario;
	private String nifFuncionario;
	private String consentimiento;
	private String idExpediente;
	private String tipoDocTitular;
	private String docTitular;
	/**
	 * The tests expect nombreTitular and the apellidos to come back joined as the titular's full
	 * name in the answer.
	 */
	private String nombreTitular;
	private String apellido1;
	private String apellido2;
	private String territorio;
	/**
	 * Null on a first call. It is set from LanNISAESalida.getCodigoEstadoSecundario of a pending
	 * answer to request that answer, and goes into the follow-up Estado.
	 */
	private String codigoEstadoSecundario;

	public String getIdPeticion() {
		return idPeticion;
	}

	public void setIdPeticion(String idPeticion) {
		this.idPeticion = idPeticion;
	}

	public String getFechaHoraPeticion() {
		return fechaHoraPeticion;
	}

	public void setFechaHoraPeticion(String fechaHoraPeticion) {
		this.fechaHoraPeticion = fechaHoraPeticion;
	}

	public String getNombreCompletoFuncionario() {
		return nombreCompletoFuncionario;
	}

	public void setNombreCompletoFuncionario(String nombreCompletoFuncionario) {
		this.nombreCompletoFuncionario = nombreCompletoFuncionario;
	}

	public String getNifFuncionario() {
		return nifFuncionario;
	}

	public void setNifFuncionario(String nifFuncionario) {
		this.nifFuncionario = nifFuncionario;
	}

	public String getConsentimiento() {
		return consentimiento;
	}

	public void setConsentimiento(String consentimiento) {
		this.consentimiento = consentimiento;
	}

	public String getIdExpediente() {
		return idExpediente;
	}

	public void setIdExpediente(String idExpediente) {
		this.idExpediente = idExpediente;
	}

	public String getTipoDocTitular() {
		return tipoDocTitular;
	}

	public void setTipoDocTitular(String tipoDocTitular) {
		this.tipoDocTitular = tipoDocTitular;
	}

	public String getDocTitular() {
		return docTitular;
	}

	public void setDocTitular(String docTitular) {
		this.docTitular = docTitular;
	}

	public String getNombreTitular() {
		return nombreTitular;
	}

	public void setNombreTitular(String nombreTitular) {
		this.nombreTitular = nombreTitular;
	}

	public String getApellido1() {
		return apellido1;
	}

	public void setApellido1(String apellido1) {
		this.apellido1 = apellido1;
	}

	public String getApellido2() {
		return apellido2;
	}

	public void setApellido2(String apellido2) {
		this.apellido2 = apellido2;
	}

	public String getTerritorio() {
		return territorio;
	}

	public void setTerritorio(String territorio) {
		this.territorio = territorio;
	}

	public String getCodigoEstadoSecundario() {
		return codigoEstadoSecundario;
	}

	public void setCodigoEstadoSecundario(String codigoEstadoSecundario) {
		this.codigoEstadoSecundario = codigoEstadoSecundario;
	}
}
