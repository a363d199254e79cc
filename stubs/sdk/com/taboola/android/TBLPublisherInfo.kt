// Stand-in for the Taboola ad SDK, which no registry serves here: it shows an empty placement
// and fetches nothing.
package com.taboola.android

class TBLPublisherInfo(publisherName: String)
