/*
 * Declares a member-less interface whose implementers are also Contract types.
 */
package app.contracts

@SinceKotlin("1.3")
public interface CallsContract : Contract
