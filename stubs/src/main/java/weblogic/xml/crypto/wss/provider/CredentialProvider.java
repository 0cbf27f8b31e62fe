/*
 * Stand-in, not WebLogic: an empty marker for the host's WS-Security credential provider type, so
 * the libraries compile and run outside a WebLogic server. On WebLogic the server's own class is used.
 */
package weblogic.xml.crypto.wss.provider;

public interface CredentialProvider {
}
