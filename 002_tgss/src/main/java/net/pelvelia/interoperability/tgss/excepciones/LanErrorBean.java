package net.pelvelia.interoperability.tgss.excepciones;

/**
 * Datos de un error de las librerias NISAE. codigoError lleva el codigo y su texto corto, p. ej.
 * "NISAE_004 - Parámetro nulo o vacio: ", y descripcionError el detalle, que puede ser null.
 */
public class LanErrorBean {

	private final String causa;
	private final String mensajeExcepcion;
	private final String trazaError;
	private final String aplicacion;
	private final String codigoError;
	private final String descripcionError;
	private final int tipoError;

	public LanErrorBean(String causa, String mensajeExcepcion, String trazaError, String aplicacion,
			String codigoError, String descripcionError, int tipoError) {
		this.causa = causa;
		this.mensajeExcepcion = mensajeExcepcion;
		this.trazaError = trazaError;
		this.aplicacion = aplicacion;
		this.codigoError = codigoError;
		this.descripcionError = descripcionError;
		this.tipoError = tipoError;
	}

	public String getCausa() {
		return causa;
	}

	public String getMensajeExcepcion() {
		return mensajeExcepcion;
	}

	public String getTrazaError() {
		return trazaError;
	}

	public String getAplicacion() {
		return aplicacion;
	}

	public String getCodigoError() {
		return codigoError;
	}

	public String getDescripcionError() {
		return descripcionError;
	}

	public int getTipoError() {
		return tipoError;
	}
}
