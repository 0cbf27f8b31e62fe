package net.pelvelia.interoperability.tgss.excepciones;

/**
 * Excepcion comprobada de las librerias NISAE. Su texto es el codigo seguido de la descripcion,
 * p. ej. "NISAE_003 - Time out: Time out invocando al servicio ...", y el detalle queda en su
 * LanErrorBean.
 */
public class LanExcepcion extends Exception {

	private static final long serialVersionUID = 1L;

	private final LanErrorBean errorBean;

	public LanExcepcion(LanErrorBean errorBean, Throwable causa) {
		super((errorBean.getCodigoError()
				+ (errorBean.getDescripcionError() == null ? "" : errorBean.getDescripcionError())).trim(), causa);
		this.errorBean = errorBean;
	}

	public LanErrorBean getErrorBean() {
		return errorBean;
	}
}
