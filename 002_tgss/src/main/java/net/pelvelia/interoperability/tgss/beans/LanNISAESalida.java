/*
 * Carries the result of a NISAE query as plain mutable fields, filled by the datosSalida mappers.
 * Request id, timestamp and the four estado values are set for every answer. Titular, result and
 * trace fields are set only when the answer holds transmisiones, and the trace fields only when a
 * trace is present. In the tests a pending answer has codigoEstado "0002" and a processed one
 * "0003".
 */
package net.pelvelia.interoperability.tgss.beans;

/**
 * Respuesta de una consulta NISAE. Los datos del titular, el resultado y la traza solo vienen
 * cuando la peticion esta tramitada; una respuesta pendiente trae el codigoEstadoSecundario.
 */
public class LanNISAESalida {

	private String idPeticion;
	/**
	 * Holds the answer's atributos timeStamp, set for pending and processed answers alike.
	 */
	private String fechaHoraRespuestaPendiente;
	private String codigoEstado;
	/**
	 * Filled from the estado's literalError.
	 */
	private String literalEstado;
	/**
	 * Set by a pending answer. Callers pass it back through
	 * LanNISAEEntrada.setCodigoEstadoSecundario to fetch the final answer.
	 */
	private String codigoEstadoSecundario;
	private String tiempoEstimadoRespuesta;
	/**
	 * This and the next five fields stay null when the answer has no transmisiones.
	 */
	private String tipoDocTitular;
	private String docTitular;
	private String nombreCompletoTitular;
	private String resultado;
	private String descripcionResultado;
	/**
	 * fechaCertificado and idTraza also stay null when a processed answer carries no trace.
	 */
	private String fechaCertificado;
	private String idTraza;

	public String getIdPeticion() {
		return idPeticion;
	}

	public void setIdPeticion(String idPeticion) {
		this.idPeticion = idPeticion;
	}

	public String getFechaHoraRespuestaPendiente() {
		return fechaHoraRespuestaPendiente;
	}

	public void setFechaHoraRespuestaPendiente(String fechaHoraRespuestaPendiente) {
		this.fechaHoraRespuestaPendiente = fechaHoraRespuestaPendiente;
	}

	public String getCodigoEstado() {
		return codigoEstado;
	}

	public void setCodigoEstado(String codigoEstado) {
		this.codigoEstado = codigoEstado;
	}

	public String getLiteralEstado() {
		return literalEstado;
	}

	public void setLiteralEstado(String literalEstado) {
		this.literalEstado = literalEstado;
	}

	public String getCodigoEstadoSecundario() {
		return codigoEstadoSecundario;
	}

	public void setCodigoEstadoSecundario(String codigoEstadoSecundario) {
		this.codigoEstadoSecundario = codigoEstadoSecundario;
	}

	public String getTiempoEstimadoRespuesta() {
		return tiempoEstimadoRespuesta;
	}

	public void setTiempoEstimadoRespuesta(String tiempoEstimadoRespuesta) {
		this.tiempoEstimadoRespuesta = tiempoEstimadoRespuesta;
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

	public String getNombreCompletoTitular() {
		return nombreCompletoTitular;
	}

	public void setNombreCompletoTitular(String nombreCompletoTitular) {
		this.nombreCompletoTitular = nombreCompletoTitular;
	}

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public String getDescripcionResultado() {
		return descripcionResultado;
	}

	public void setDescripcionResultado(String descripcionResultado) {
		this.descripcionResultado = descripcionResultado;
	}

	public String getFechaCertificado() {
		return fechaCertificado;
	}

	public void setFechaCertificado(String fechaCertificado) {
		this.fechaCertificado = fechaCertificado;
	}

	public String getIdTraza() {
		return idTraza;
	}

	public void setIdTraza(String idTraza) {
		this.idTraza = idTraza;
	}
}
