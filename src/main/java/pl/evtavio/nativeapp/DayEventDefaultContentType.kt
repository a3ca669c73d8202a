package pl.evtavio.nativeapp

// Default content type of the event list: every row has none.
object DayEventDefaultContentType : Function1<EventItem, Nothing?> {
    /**
     * Null for every row puts all rows in one shared reuse pool.
     */
    override fun invoke(item: EventItem): Nothing? = null
}
