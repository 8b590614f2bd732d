/*
 * Holds one task's id, job, status, zip URL, file path, creation time and error message.
 */
package com.jk.pdfconvert.bean

/**
 * 任务信息
 */
class TaskBean {
    var id = 0
    var job = ""
    var status = 0
    var zipUrl = ""
    var filePath = ""
    var create_at = ""
    var error_message = ""
}
