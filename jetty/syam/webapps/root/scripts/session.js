// Session details of the web console, which the pages update when they load. The sign-in of this
// web app (login.jsp) keeps only the user name, so there is nothing to show or update.
function updateSessionInfo() {
}
