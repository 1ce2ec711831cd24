/*
 * Member-less SimpleEffect subtype; referencing SimpleEffect requires the ExperimentalContracts
 * opt-in.
 */
package app.contracts

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.SimpleEffect

@OptIn(ExperimentalContracts::class)
@SinceKotlin("1.3")
public interface ConditionalContractEffect : SimpleEffect
