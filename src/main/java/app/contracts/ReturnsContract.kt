/*
 * Member-less Contract subtype, parallel to CallsContract, adding no requirements.
 */
package app.contracts

@SinceKotlin("1.3")
public interface ReturnsContract : Contract
