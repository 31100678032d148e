package com.elnezo.cuebiqsdk.sdk2.models

data class InfoList(val list: List<Info>)
