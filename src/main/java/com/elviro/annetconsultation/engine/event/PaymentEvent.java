package com.elviro.annetconsultation.engine.event;

/**
 * 支付完成事件（EventBus）
 */
public class PaymentEvent {
}
