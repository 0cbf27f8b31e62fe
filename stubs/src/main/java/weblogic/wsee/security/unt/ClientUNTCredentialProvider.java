/*
 * Stand-in, not WebLogic: takes the username-token user and password that the libraries put on
 * the request context. Outside WebLogic nothing reads them and no WS-Security header is sent.
 */
package weblogic.wsee.security.unt;

import weblogic.xml.crypto.wss.provider.CredentialProvider;

public class ClientUNTCredentialProvider implements CredentialProvider {

	public ClientUNTCredentialProvider(byte[] usuario, byte[] password) {
	}
}
