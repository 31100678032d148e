package com.elnezo.cuebiqsdk.sdk2.storage

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError
import com.elnezo.cuebiqsdk.kotlinfeat.QTry

/**
 * Both read and write return any failure as a ElnezoError inside QTry; write carries Unit.
 */
data class ResourceAccessor<Model>(
    val read: () -> QTry<Model, ElnezoError>,
    val write: (Model) -> QTry<Unit, ElnezoError>
)
