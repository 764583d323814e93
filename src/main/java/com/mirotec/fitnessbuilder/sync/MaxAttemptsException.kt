package com.mirotec.fitnessbuilder.sync

/**
 * Reports that the maximum number of attempts has been reached.
 * <p>
 * A reference of the original cause is being stored in this [Exception].
 *
 * @param cause of this exception.
 */
class MaxAttemptsException(cause: Exception?) : Exception(cause)
