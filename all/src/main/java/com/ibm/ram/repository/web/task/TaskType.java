package com.ibm.ram.repository.web.task;

/**
 * Enumerated type specifying the type of task the ITask
 * implementation represents
 */
public class TaskType {}
