package com.next.space.cflow.editor.ui.dialog

//评论发送成功
class SendCommentSuccess
