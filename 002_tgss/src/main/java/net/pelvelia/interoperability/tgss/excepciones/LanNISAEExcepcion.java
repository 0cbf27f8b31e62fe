package net.pelvelia.interoperability.tgss.excepciones;

/**
 * Error de una llamada a NISAE o de la preparacion de su peticion (NISAE_001 generico, NISAE_003
 * time out, NISAE_004 parametro nulo o vacio).
 */
public class LanNISAEExcepcion extends LanExcepcion {

	private static final long serialVersionUID = 1L;

	public LanNISAEExcepcion(LanErrorBean errorBean, Throwable causa) {
		super(errorBean, causa);
	}
}
