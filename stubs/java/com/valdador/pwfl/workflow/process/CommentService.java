package com.valdador.pwfl.workflow.process;

import com.valdador.pwfl.util.Store;

/** Stand-in of the PlusWorkflow host: stores comments. */
public class CommentService {
	public void createComment(Comment comment) {
		Store.comments.add(comment);
	}
}
