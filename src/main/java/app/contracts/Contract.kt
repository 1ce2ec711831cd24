/*
 * Member-less root interface that CallsContract and ReturnsContract both extend.
 */
package app.contracts

@SinceKotlin("1.3")
public interface Contract
