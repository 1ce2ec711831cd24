/*
 * Empty SimpleEffect subtype, opted into ExperimentalContracts so the supertype compiles.
 */
package app.contracts

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.SimpleEffect

@OptIn(ExperimentalContracts::class)
@SinceKotlin("1.3")
public interface ContractEffect : SimpleEffect
