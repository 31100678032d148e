package com.elnezo.cuebiqsdk.api

/**
 * PRODUCTION uses the servers named in the clients; LOCAL a server on this machine.
 */
enum class Environment {
    PRODUCTION, LOCAL
}
