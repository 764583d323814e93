package com.mirotec.fitnessbuilder.result;

/**
 * This event is published when end user agreement was declined
 */
public class AgreementDeclinedEvent {
}
