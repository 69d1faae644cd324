package com.valdador.pwfl.util;

import com.valdador.pwfl.administration.structure.RoleService;
import com.valdador.pwfl.administration.structure.SubstitutionService;
import com.valdador.pwfl.administration.systemparameter.SystemParameterService;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.workflow.process.ActivityService;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessService;

/** Stand-in of the PlusWorkflow host: hands out the services working on the Store. */
public class ServiceFactory {
	public static UserService getUserService() {
		return new UserService();
	}

	public static SubstitutionService getSubstitutionService() {
		return new SubstitutionService();
	}

	public static RoleService getRoleService() {
		return new RoleService();
	}

	public static ProcessService getProcessService() {
		return new ProcessService();
	}

	public static ActivityService getActivityService() {
		return new ActivityService();
	}

	public static CommentService getCommentService() {
		return new CommentService();
	}

	public static SystemParameterService getSystemParameterService() {
		return new SystemParameterService();
	}

	public static DocumentClassService getDocumentClassService() {
		return new DocumentClassService();
	}

	public static FileService getFileService() {
		return new FileService();
	}

	public static DocumentService getDocumentService() {
		return new DocumentService();
	}
}
