/*
 * Converts a list of InfoRawV1 to and from InfoList element by element, keeping order; the list
 * defaults to empty.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.InfoList

data class InfoListRawV1(val list: List<InfoRawV1> = emptyList()) {

  fun toModel(): InfoList = InfoList(list.map(InfoRawV1::toModel))

  companion object {

    fun fromModel(infoList: InfoList): InfoListRawV1 =
        InfoListRawV1(infoList.list.map(InfoRawV1.Companion::fromModel))
  }
}
