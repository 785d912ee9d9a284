/*
 * Ties a service instance to its type and endpoint; toString shows only the service.
 */
package rpc

import service.Service

internal class ServiceBinding(val type: ServiceType, val service: Service, val endpoint: ServiceEndpoint) {
    override fun toString(): String = service.toString()
}
