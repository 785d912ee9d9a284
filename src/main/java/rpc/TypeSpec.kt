/*
 * A serializable description of a service type by name and its function specs.
 */
package rpc

import kotlinx.serialization.Serializable

@Serializable
internal class TypeSpec(
    val name: String,
    val functions: List<FunctionSpec>
) {
    /**
     * Sorting by name makes the function order independent of ServiceType's own order, except
     * among functions that share a name.
     */
    constructor(type: ServiceType) : this(
        type.name,
        type.functions.map { FunctionSpec(it) }.sortedBy { it.name }
    )
}
