package com.mivorio.dev260045.app480538;

/**
 * State of a playlist file task or a playlist expansion.
 */
enum TaskState {
    PENDING,
    RUNNING,
    FINISHED,
    FAILED,
    CANCELLED
}
