// Stands in for the Intercom Android SDK's io.intercom.android.sdk.models.Part (a conversation part) and its Builder.
package io.intercom.android.sdk.models

import io.intercom.android.sdk.blocks.lib.models.Block

class Part private constructor(val participantIsAdmin: Boolean, val blocks: List<Block>) {
    class Builder {
        private var participantIsAdmin = false
        private var blocks: List<Block> = emptyList()

        fun withParticipantIsAdmin(participantIsAdmin: Boolean): Builder = apply { this.participantIsAdmin = participantIsAdmin }

        fun withBlocks(blocks: List<Block>): Builder = apply { this.blocks = blocks }

        fun build(): Part = Part(participantIsAdmin, blocks)
    }
}
