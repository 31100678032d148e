/*
 * Pairs a raw category with raw metadata and converts both to and from Info field by field.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.Info

data class InfoRawV1(val category: CategoryRawV1, val metadata: MetadataRawV1) {
    /**
     * Category goes through the InfoRawV1Kt helper while metadata uses its own toModel.
     */
    fun toModel(): Info = Info(
        category = InfoRawV1Kt.toModel(category),
        metadata = metadata.toModel()
    )

    companion object {
        fun fromModel(info: Info): InfoRawV1 =
            InfoRawV1(
                category = CategoryRawV1.fromModel(info.category),
                metadata = MetadataRawV1.fromModel(info.metadata)
            )
    }
}
