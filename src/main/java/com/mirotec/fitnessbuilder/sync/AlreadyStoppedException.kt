package com.mirotec.fitnessbuilder.sync

/**
 * Reports that the sync was stopped while it was still running.
 */
class AlreadyStoppedException : Exception()
