package com.mirotec.fitnessbuilder.sync

/**
 * Reports a batch process exception. A reference of the original cause is being stored in this
 * [Exception].
 *
 * @param cause of this exception.
 */
class BatchException(cause: Throwable) : Exception(cause)
