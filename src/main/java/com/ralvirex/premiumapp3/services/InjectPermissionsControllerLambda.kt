/*
 * Resolves PermissionsController through Koin when invoked, passing the stored qualifier and
 * parameters on to the lookup.
 */
package com.ralvirex.premiumapp3.services

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Gets the controller for permissions
 */
class InjectPermissionsControllerLambda(
    private val component : KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?) : () -> Any {
    /**
     * Scope-aware components resolve from their own scope; any other component falls back to the
     * root scope of its Koin instance.
     */
    override fun invoke(): Any = (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
        .get<PermissionsController> (qualifier, parameters)
}
